/*
 * Bundles the data and paint settings that one chart needs. grapType selects which list is drawn,
 * and each list starts empty rather than null. The constructor captures the screen density, which
 * the size getters multiply by. Colors are fixed ARGB ints and sizes are dp values converted to
 * pixels, so changing the look means editing these getters.
 */
package com.zj.smartcity.zhijiang.model.main.city.water;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Data and drawing style of one GraphicsView chart. Type 0 is water, 1 electricity, 2 gas,
 * 3 linear (two values per date), 4 blocks.
 */
public class GraphicsEntity {
    /**
     * Starts at 0. setGrapType changes it, and nothing checks that the matching list holds data.
     */
    public int grapType = 0;
    public List<GrapDataEntity> waterData = new ArrayList<>();
    public List<GrapDataEntity> elecData = new ArrayList<>();
    public List<GrapDataEntity> gasData = new ArrayList<>();
    public List<LinearDataEntity> linearData = new ArrayList<>();
    public List<BlockDataEntity> blockData = new ArrayList<>();
    public float density;

    /**
     * Needs the Context only to read the density once; a later change of display density is not
     * picked up by this object.
     */
    public GraphicsEntity(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public int getGrapType() { return grapType; }
    public void setGrapType(int grapType) { this.grapType = grapType; }
    public List<GrapDataEntity> getWaterData() { return waterData; }
    public void setWaterData(List<GrapDataEntity> waterData) { this.waterData = waterData; }
    public List<GrapDataEntity> getElecData() { return elecData; }
    public void setElecData(List<GrapDataEntity> elecData) { this.elecData = elecData; }
    public List<GrapDataEntity> getGasData() { return gasData; }
    public void setGasData(List<GrapDataEntity> gasData) { this.gasData = gasData; }
    public List<LinearDataEntity> getLinearData() { return linearData; }
    public void setLinearData(List<LinearDataEntity> linearData) { this.linearData = linearData; }
    public List<BlockDataEntity> getBlockData() { return blockData; }
    public void setBlockData(List<BlockDataEntity> blockData) { this.blockData = blockData; }

    /**
     * Returns a constant 0, so any histogram offset computed from it is zero.
     */
    public int getHistoGramAdjust() { return 0; }

    public int getBloodCircleBorderColor() { return Color.WHITE; }
    public int getLabelTextColor() { return 0xff999999; }
    public int getValueTextColor() { return 0xff333333; }
    public int getBorderColor() { return 0xffdddddd; }
    /**
     * An alpha of 0x66 is 102 of 255, about 40% opaque, over the same blue that getWaterDarkColor
     * draws fully opaque.
     */
    public int getWaterFillColor() { return 0x665a85f9; }
    public int getWaterDarkColor() { return 0xff5a85f9; }
    public int getWhiteColor() { return Color.WHITE; }
    public int getBloodpressuregreenColor() { return 0xff2db36b; }
    public int getBloodpressureredColor() { return 0xffff4c24; }
    public int getTempBackgroundColor() { return 0xfff3f6fd; }
    public int getTempPointColor() { return 0xffff9a2e; }
    public int getBmiBackgroundColor() { return 0xfff3f6fd; }
    public int getBmiPointColor() { return 0xff5a85f9; }
    public int getGasBorderColor() { return 0xffdddddd; }
    public int getGasColor() { return 0xffff9a2e; }
    public int getGasvLineColor() { return 0xffffd8ad; }

    /**
     * Sizes are dp times density: with density 2.0 this returns 10 px, and with 3.0 it returns 15
     * px.
     */
    public float getBloodCircleWidth() { return 5 * density; }
    public float getBloodCircleCenterWidth() { return 3 * density; }
    public float getLabelTextSize() { return 11 * density; }
    public float getValueTextSize() { return 11 * density; }
    public float getGasCircleWidth() { return 5 * density; }
}

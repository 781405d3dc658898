package app.portal.core.model.payment.fee;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A fee (water) company of request 100074's companyList. The bind form reads it as
 * companyId/companyName, the company chooser as code/name: both are the same two values.
 */
public class FeeCompany implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "companyId", alternate = {"code"})
    public String companyId;
    @SerializedName(value = "companyName", alternate = {"name"})
    public String companyName;

    public String getCompanyId() { return companyId; }
    public void setCompanyId(String companyId) { this.companyId = companyId; }
    public String getCompanyName() { return companyName; }
    public void setCompanyName(String companyName) { this.companyName = companyName; }
    public String getCode() { return companyId; }
    public String getName() { return companyName; }
}

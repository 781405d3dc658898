/*
 * Defines the ORMLite schema of the ipOrmlite.db SQLite database and moves older copies of that
 * file up to schema version 16. SQLiteOpenHelper calls onCreate for a new file and calls onUpgrade
 * when the stored version is below 16. Both methods create one table per entity class through
 * TableUtils on the supplied ConnectionSource. onUpgrade picks at most one branch of an if/else
 * chain from the stored version, and that branch drops and creates whatever its range needs. Both
 * methods catch SQLException, log it and print the trace without rethrowing, so a failed step
 * skips the rest of the method while the database still opens.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixlavik.intelligenceportal.net.Cache;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import app.personal.db.Events;
import app.personal.db.FundSummary;
import app.personal.db.MeInfo;
import app.personal.db.NetworkDisk;
import app.portal.data.WeatherIndexEntity;
import app.portal.data.entity.AdvertisementInfo;
import app.portal.data.entity.BannerInfo;
import app.portal.data.entity.DepartmentInfo;
import app.portal.data.entity.DoctorInfo;
import app.portal.data.entity.GasRequest;
import app.portal.data.entity.HospitalInfo;
import app.portal.data.entity.ScheduleInfo;
import app.portal.data.service.blood.BloodPointEntity;
import app.portal.data.service.request.RequestRecord;
import app.portal.data.service.session.UserSession;
import app.portal.data.model.rating.CommentRecord;
import app.portal.data.model.rating.ImageRecord;
import app.portal.data.model.rating.RatingRecord;
import app.portal.data.model.rating.ScoreRecord;
import app.portal.data.model.rating.VersionRecord;
import app.portal.data.model.record.FeedbackRecord;
import app.portal.data.model.record.LogRecord;
import app.portal.data.model.record.MessageRecord;
import app.portal.data.model.record.ProfileRecord;
import app.portal.data.model.record.SettingRecord;
import app.portal.data.model.record.TokenRecord;
import app.calendar.entity.CommCalendarList;
import app.calendar.entity.MyCalendarEntity;
import app.calendar.entity.MyCalendarList;
import app.lanlanor.entity.FundInfoList;
import app.lanlanor.entity.FundNewInfoRecord;
import app.lanlanor.entity.LanlanorBaseInfo;
import app.lanlanor.entity.LanlanorDetailItem;
import app.lanlanor.entity.LanlanorDetailMain;
import app.lanlanor.entity.LanlanorMain;
import app.util.Logger;

import java.sql.SQLException;

/**
 * OpenHelperManager, as used by DbManager, builds this class by reflection through its single
 * Context constructor.
 */
public class OrmDatabaseHelper extends OrmLiteSqliteOpenHelper
{
    public OrmDatabaseHelper(Context context)
    {
        // Raising the 16 triggers onUpgrade on installed copies. No branch below matches an
        // oldVersion of 16 or more, so a higher number needs a new branch for version 16.
        super(context, "ipOrmlite.db", null, 16);
    }

    @Override
    public void onCreate(SQLiteDatabase database,
            ConnectionSource connectionSource)
    {
        // Each createTable issues a plain CREATE TABLE built from that class's ORMLite
        // annotations, so the columns follow the entity classes as they are now.
        try
        {
            TableUtils.createTable(connectionSource, MeInfo.class);
            TableUtils.createTable(connectionSource, Events.class);
            TableUtils.createTable(connectionSource, NetworkDisk.class);
            TableUtils.createTable(connectionSource, FundSummary.class);

            TableUtils.createTable(connectionSource, HospitalInfo.class);
            TableUtils.createTable(connectionSource, DepartmentInfo.class);
            TableUtils.createTable(connectionSource, AdvertisementInfo.class);

            TableUtils.createTable(connectionSource, ScheduleInfo.class);

            TableUtils.createTable(connectionSource, DoctorInfo.class);

            TableUtils.createTable(connectionSource, GasRequest.class);

            TableUtils.createTable(connectionSource, BannerInfo.class);

            // UserSession and the three calendar classes further down are created only here. No
            // onUpgrade branch names them, so an upgrade leaves whatever tables of theirs the old
            // file has.
            TableUtils.createTable(connectionSource, UserSession.class);
            TableUtils.createTable(connectionSource, LanlanorMain.class);
            TableUtils.createTable(connectionSource, LanlanorBaseInfo.class);
            TableUtils.createTable(connectionSource, LanlanorDetailItem.class);
            TableUtils.createTable(connectionSource, LanlanorDetailMain.class);

            TableUtils.createTable(connectionSource, MessageRecord.class);
            TableUtils.createTable(connectionSource, FeedbackRecord.class);
            TableUtils.createTable(connectionSource, ProfileRecord.class);
            TableUtils.createTable(connectionSource, SettingRecord.class);
            TableUtils.createTable(connectionSource, LogRecord.class);
            TableUtils
                    .createTable(connectionSource, TokenRecord.class);
            TableUtils.createTable(connectionSource, MyCalendarList.class);
            TableUtils.createTable(connectionSource,
                    MyCalendarEntity.class);
            TableUtils.createTable(connectionSource,
                    CommCalendarList.class);
            
            TableUtils.createTable(connectionSource, FundInfoList.class);
            TableUtils.createTable(connectionSource, FundNewInfoRecord.class);
            
            TableUtils.createTable(connectionSource, ScoreRecord.class);
            TableUtils.createTable(connectionSource, RatingRecord.class);
            TableUtils.createTable(connectionSource, CommentRecord.class);
            TableUtils.createTable(connectionSource, ImageRecord.class);
            TableUtils.createTable(connectionSource, VersionRecord.class);

            TableUtils.createTable(connectionSource,
                    WeatherIndexEntity.class);
            
            TableUtils.createTable(connectionSource,
            		BloodPointEntity.class);

            TableUtils.createTable(connectionSource,
                    RequestRecord.class);

            // Cache is the last table created here and the last one in every onUpgrade branch.
            // DbManager.clearCache empties a table named Cache with raw SQL.
            TableUtils.createTable(connectionSource, Cache.class);
           
        } catch (SQLException e)
        {
            // The exception is not rethrown, so tables after the failing call are never created
            // and onCreate still returns normally.
            Logger.logException(OrmDatabaseHelper.class.getName(), "创建数据库失败", e);
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database,
            ConnectionSource connectionSource, int oldVersion, int newVersion)
    {
        // Only the first branch whose bound exceeds oldVersion runs. For example, oldVersion 9
        // fails the tests for below 5 up to below 9, runs the below-10 branch and no later one.
        // createTable here is the plain form, not createTableIfNotExists, so each call expects its
        // table to be absent at that point. If SQLite rejects a statement, the catch ends the
        // branch there.
        try
        {
            // Each branch brings one older schema version up to the current one
            if(oldVersion < 5)
            {
                // Files older than 5 are rebuilt wholesale: every listed table is dropped and
                // later recreated, so all of their rows are lost. The true argument makes
                // dropTable ignore errors, so a table missing from the old file does not abort the
                // branch.
                TableUtils.dropTable(connectionSource, Cache.class, true);

                TableUtils.dropTable(connectionSource, NetworkDisk.class, true);
                TableUtils.dropTable(connectionSource, FundSummary.class, true);
                TableUtils.dropTable(connectionSource, MeInfo.class, true);

                TableUtils.dropTable(connectionSource, Events.class, true);
                
                TableUtils.dropTable(connectionSource, LanlanorBaseInfo.class,
                        true);
                TableUtils.dropTable(connectionSource,
                        LanlanorDetailItem.class, true);
                TableUtils.dropTable(connectionSource,
                        LanlanorDetailMain.class, true);
                TableUtils.dropTable(connectionSource, LanlanorMain.class,
                        true);

                TableUtils.dropTable(connectionSource, ProfileRecord.class,
                        true);
                TableUtils.dropTable(connectionSource, SettingRecord.class,
                        true);
                TableUtils.dropTable(connectionSource, LogRecord.class, true);
                TableUtils.dropTable(connectionSource, TokenRecord.class, true);
                TableUtils.dropTable(connectionSource, MessageRecord.class,
                        true);
                TableUtils.dropTable(connectionSource, FeedbackRecord.class,
                        true);

                TableUtils.dropTable(connectionSource, DepartmentInfo.class,
                        true);
                TableUtils
                        .dropTable(connectionSource, HospitalInfo.class, true);
                TableUtils.dropTable(connectionSource,
                        AdvertisementInfo.class, true);
                TableUtils.dropTable(connectionSource, ScheduleInfo.class, true);
                TableUtils.dropTable(connectionSource, DoctorInfo.class, true);
                TableUtils.dropTable(connectionSource, GasRequest.class, true);
                TableUtils.dropTable(connectionSource, BannerInfo.class, true);
                // ScheduleInfo was already dropped a few lines up, so the error from the missing
                // table is ignored here.
                TableUtils.dropTable(connectionSource, ScheduleInfo.class, true);
                
                // Creation starts only after all drops, so each table dropped above is rebuilt
                // empty from its current class definition.
                TableUtils.createTable(connectionSource, NetworkDisk.class);
                TableUtils.createTable(connectionSource, FundSummary.class);
                TableUtils.createTable(connectionSource, MeInfo.class);

                TableUtils.createTable(connectionSource, Events.class);
                
                TableUtils.createTable(connectionSource, LanlanorBaseInfo.class);
                TableUtils.createTable(connectionSource, LanlanorDetailItem.class);
                TableUtils.createTable(connectionSource, LanlanorDetailMain.class);
                TableUtils.createTable(connectionSource, LanlanorMain.class);

                TableUtils.createTable(connectionSource, ProfileRecord.class);
                TableUtils.createTable(connectionSource, SettingRecord.class);
                TableUtils.createTable(connectionSource, LogRecord.class);
                TableUtils.createTable(connectionSource, TokenRecord.class);
                TableUtils.createTable(connectionSource, MessageRecord.class);
                TableUtils.createTable(connectionSource, FeedbackRecord.class);

                TableUtils.createTable(connectionSource, DepartmentInfo.class);
                TableUtils.createTable(connectionSource, HospitalInfo.class);
                TableUtils.createTable(connectionSource,
                        AdvertisementInfo.class);
                TableUtils.createTable(connectionSource, ScheduleInfo.class);
                TableUtils.createTable(connectionSource, DoctorInfo.class);
                TableUtils.createTable(connectionSource, GasRequest.class);
                TableUtils.createTable(connectionSource, BannerInfo.class);
                
                // FundInfoList and the tables after it have no drop earlier in this branch, apart
                // from the ScheduleInfo and VersionRecord repeats, so they are expected to be
                // absent from a pre-5 file.
                TableUtils.createTable(connectionSource, FundInfoList.class);
                TableUtils.createTable(connectionSource, FundNewInfoRecord.class);
                
                // ScheduleInfo was recreated a few statements earlier. This drop and create repeat
                // that step and leave it empty with the current columns.
                TableUtils.dropTable(connectionSource, ScheduleInfo.class, true);
                TableUtils.createTable(connectionSource, ScheduleInfo.class);
                TableUtils.createTable(connectionSource, ScoreRecord.class);
                TableUtils.createTable(connectionSource, RatingRecord.class);
                TableUtils.createTable(connectionSource, CommentRecord.class);
                TableUtils.createTable(connectionSource, ImageRecord.class);
                TableUtils.createTable(connectionSource, VersionRecord.class);
                // VersionRecord is created, then dropped and created again. The net result is one
                // empty table with the current columns.
                TableUtils.dropTable(connectionSource, VersionRecord.class, true);
                TableUtils.createTable(connectionSource, VersionRecord.class);
                
                TableUtils.createTable(connectionSource, WeatherIndexEntity.class);
                
                TableUtils.createTable(connectionSource,
                		BloodPointEntity.class);

                TableUtils.createTable(connectionSource, RequestRecord.class);
                
                // Cache, dropped first in this branch, is recreated last.
                TableUtils.createTable(connectionSource, Cache.class);
            }
            else if(oldVersion < 6)
            {
                // From version 5 nothing is dropped first, so the older tables keep their rows.
                // Only the listed tables are added, and ScheduleInfo is created without the drop
                // that the next two branches do.
                TableUtils.createTable(connectionSource, FundInfoList.class);
                TableUtils.createTable(connectionSource, FundNewInfoRecord.class);
                
                TableUtils.createTable(connectionSource, ScheduleInfo.class);
                TableUtils.createTable(connectionSource, ScoreRecord.class);
                TableUtils.createTable(connectionSource, RatingRecord.class);
                TableUtils.createTable(connectionSource, CommentRecord.class);
                TableUtils.createTable(connectionSource, ImageRecord.class);
                TableUtils.createTable(connectionSource, VersionRecord.class);
                TableUtils.dropTable(connectionSource, VersionRecord.class, true);
                TableUtils.createTable(connectionSource, VersionRecord.class);
                
                TableUtils.createTable(connectionSource, WeatherIndexEntity.class);
                
                TableUtils.createTable(connectionSource,
                		BloodPointEntity.class);

                TableUtils.createTable(connectionSource, RequestRecord.class);
                
                TableUtils.createTable(connectionSource, Cache.class);
            }
            else if(oldVersion < 7)
            {
                // From version 6, ScheduleInfo is rebuilt empty. WeatherIndexEntity is dropped
                // below and recreated after the VersionRecord rebuild.
                TableUtils.dropTable(connectionSource, ScheduleInfo.class, true);
                TableUtils.createTable(connectionSource, ScheduleInfo.class);
                TableUtils.createTable(connectionSource, ScoreRecord.class);
                TableUtils.createTable(connectionSource, RatingRecord.class);
                TableUtils.createTable(connectionSource, CommentRecord.class);
                TableUtils.createTable(connectionSource, ImageRecord.class);
                TableUtils.createTable(connectionSource, VersionRecord.class);
                
                // Only this branch drops WeatherIndexEntity before creating it, so the table from
                // a version-6 file is replaced by an empty one.
                TableUtils.dropTable(connectionSource, WeatherIndexEntity.class, true);
                
                TableUtils.dropTable(connectionSource, VersionRecord.class, true);
                TableUtils.createTable(connectionSource, VersionRecord.class);
                
                TableUtils.createTable(connectionSource, WeatherIndexEntity.class);
                
                TableUtils.createTable(connectionSource,
                		BloodPointEntity.class);

                TableUtils.createTable(connectionSource, RequestRecord.class);
                
                TableUtils.createTable(connectionSource, Cache.class);
            }
            else if(oldVersion < 8)
            {
                // From version 7 the steps match the branch above, except that WeatherIndexEntity
                // is created without being dropped first.
                TableUtils.dropTable(connectionSource, ScheduleInfo.class, true);
                TableUtils.createTable(connectionSource, ScheduleInfo.class);
                TableUtils.createTable(connectionSource, ScoreRecord.class);
                TableUtils.createTable(connectionSource, RatingRecord.class);
                TableUtils.createTable(connectionSource, CommentRecord.class);
                TableUtils.createTable(connectionSource, ImageRecord.class);
                TableUtils.createTable(connectionSource, VersionRecord.class);
                
                TableUtils.dropTable(connectionSource, VersionRecord.class, true);
                TableUtils.createTable(connectionSource, VersionRecord.class);
                
                TableUtils.createTable(connectionSource, WeatherIndexEntity.class);
                
                TableUtils.createTable(connectionSource,
                		BloodPointEntity.class);

                TableUtils.createTable(connectionSource, RequestRecord.class);
                
                TableUtils.createTable(connectionSource, Cache.class);
            }
            else if(oldVersion < 9)
            {
                // From version 8, ScheduleInfo is left as it is. ScoreRecord through VersionRecord
                // are added, with the same create, drop and create sequence for VersionRecord.
                TableUtils.createTable(connectionSource, ScoreRecord.class);
                TableUtils.createTable(connectionSource, RatingRecord.class);
                TableUtils.createTable(connectionSource, CommentRecord.class);
                TableUtils.createTable(connectionSource, ImageRecord.class);
                TableUtils.createTable(connectionSource, VersionRecord.class);
                TableUtils.dropTable(connectionSource, VersionRecord.class, true);
                TableUtils.createTable(connectionSource, VersionRecord.class);
                
                TableUtils.createTable(connectionSource, WeatherIndexEntity.class);
                
                TableUtils.createTable(connectionSource,
                		BloodPointEntity.class);

                TableUtils.createTable(connectionSource, RequestRecord.class);
                
                TableUtils.createTable(connectionSource, Cache.class);
            }
            else if(oldVersion < 10)
            {
                // From version 9, VersionRecord is dropped and recreated, which discards its rows,
                // while ScoreRecord, RatingRecord, CommentRecord and ImageRecord are kept as they
                // are. For example, oldVersion 9 runs only these five statements.
                TableUtils.dropTable(connectionSource, VersionRecord.class, true);
                TableUtils.createTable(connectionSource, VersionRecord.class);
                
                TableUtils.createTable(connectionSource, WeatherIndexEntity.class);
                
                TableUtils.createTable(connectionSource,
                		BloodPointEntity.class);

                TableUtils.createTable(connectionSource, RequestRecord.class);
                
                TableUtils.createTable(connectionSource, Cache.class);
            }
            else if(oldVersion < 11)
            {
                // From version 10 four tables are added. Each later branch runs a subset of these
                // four creates.
                TableUtils.createTable(connectionSource, WeatherIndexEntity.class);
                
                TableUtils.createTable(connectionSource,
                		BloodPointEntity.class);

                TableUtils.createTable(connectionSource, RequestRecord.class);
                
                TableUtils.createTable(connectionSource, Cache.class);
            }
            else if(oldVersion < 12)
            {
                // From version 11 the steps are BloodPointEntity, RequestRecord and Cache.
                TableUtils.createTable(connectionSource,
                		BloodPointEntity.class);

                TableUtils.createTable(connectionSource, RequestRecord.class);
                
                TableUtils.createTable(connectionSource, Cache.class);
            }
            else if(oldVersion < 13)
            {
                // Same three creates as the version-11 branch.
                TableUtils.createTable(connectionSource,
                		BloodPointEntity.class);

                TableUtils.createTable(connectionSource, RequestRecord.class);
                
                TableUtils.createTable(connectionSource, Cache.class);
            }
            else if(oldVersion < 14)
            {
                // From version 13 only BloodPointEntity and Cache are created, and RequestRecord
                // is left alone.
                TableUtils.createTable(connectionSource,
                		BloodPointEntity.class);
                
                TableUtils.createTable(connectionSource, Cache.class);
            }
            else if(oldVersion < 15)
            {
                // Same two creates as the version-13 branch.
                TableUtils.createTable(connectionSource,
                		BloodPointEntity.class);
                
                TableUtils.createTable(connectionSource, Cache.class);
            }
            else if(oldVersion < 16)
            {
                // Version 15 is the highest one handled. A stored version of 16 never reaches
                // onUpgrade because it equals the version passed to the constructor.
                TableUtils.createTable(connectionSource,
                		BloodPointEntity.class);
                TableUtils.createTable(connectionSource, Cache.class);
            }
        }
        catch (SQLException e)
        {
            // As in onCreate, the exception is swallowed. SQLiteOpenHelper still records version
            // 16, so this method does not run again for the same file.
            Logger.logException(OrmDatabaseHelper.class.getName(), "更新数据库失败", e);
            e.printStackTrace();
        }
    }

}

/*
 * Static helpers that build DbQuery filters over the download table and hand them to
 * DownloadDatabaseHelper to query, delete or update rows, returning OCSDownloadInfo arrays for
 * reads. Most queries scope rows to the given user_id or to DEFAULT_USER_ID, combined by OR, and
 * then AND further tests on class_id, lesson_id, file_path or download_status. The build methods
 * return an unexecuted DbQuery for callers to run themselves. The mark methods bulk-rewrite
 * download_status values from one set of codes to another, and the update methods change one
 * column for a class and lesson pair.
 */
package app.download.db;

import android.content.ContentValues;

import app.download.sql.query.ConditionBuilder;
import app.download.sql.query.DbQuery;
import app.download.sql.query.GroupedConditionBuilder;
import app.download.sql.query.OrderBy;
import app.download.sql.query.operator.SqlArgs;

import com.quavivik.ocs.download.OCSDownloadInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadDao {
  /**
   * Public and not final, so the user-scoped queries read whatever value it holds when they are
   * called. Rows stored under this user_id are returned alongside any user's own rows through the
   * OR test.
   */
  public static String DEFAULT_USER_ID = "0";

  /**
   * ORs four literal status codes, so a row matches if download_status is 188, 190, 191 or 192.
   * The same four codes appear in markFailedAsWaiting and DownloadStatus.isFailed, so a change
   * here should be mirrored there.
   */
  private static ConditionBuilder buildDownloadStatusFilter() {
    return new ConditionBuilder<>().whereInt("download_status", SqlArgs.equal(),
            192)
            .or().whereInt("download_status", SqlArgs.equal(),
                    190)
            .or().whereInt("download_status", SqlArgs.equal(),
                    188)
            .or().whereInt("download_status", SqlArgs.equal(),
                    191);
  }

  /**
   * Deletes the rows for one class and lesson that belong to user_id or to the default user.
   */
  public static void deleteByLesson(DownloadDatabaseHelper databaseHelper, long class_id,
                                    long lesson_id, String user_id) {
    DbQuery query = new DbQuery();
    // The user test sits in its own group because SQL binds AND tighter than OR: ungrouped,
    // "user_id = a OR user_id = 0 AND class_id = c" would match every row of user a in any class.
    query.where(new GroupedConditionBuilder()
            .addGroup(new ConditionBuilder<>().whereString("user_id", SqlArgs.equal(), user_id)
                    .or().whereString("user_id", SqlArgs.equal(), DEFAULT_USER_ID))
            .and()
            .whereLong("class_id", SqlArgs.equal(), class_id)
            .and().whereLong("lesson_id", SqlArgs.equal(), lesson_id));

    databaseHelper.deleteByFilter(query);
  }

  /**
   * Returns only rows whose status equals STATUS_COMPLETED (305), sorted by lesson_index
   * ascending.
   */
  public static OCSDownloadInfo[] queryUserLessons(DownloadDatabaseHelper databaseHelper,
                                                   String user_id) {
    return databaseHelper.queryByFilter(new DbQuery()
            .where(new GroupedConditionBuilder()
                    .addGroup(new ConditionBuilder<>()
                            .whereString("user_id", SqlArgs.equal(), user_id)
                            .or().whereString("user_id", SqlArgs.equal(), DEFAULT_USER_ID))
                    .and()
                    .whereInt("download_status", SqlArgs.equal(),
                            DownloadStatus.STATUS_COMPLETED))
            .orderBy(new OrderBy(OrderBy.Direction.ASCEND, "lesson_index")));
  }
  /**
   * All three status tests must hold: for example 300 passes, 192 and 197 are excluded explicitly,
   * and 301 or higher fails the less-than test against STATUS_PAUSING (301).
   */
  public static OCSDownloadInfo[] queryUnfinishedDownloads(DownloadDatabaseHelper databaseHelper,
                                                        String user_id) {
    return databaseHelper.queryByFilter(new DbQuery()
            .where(new GroupedConditionBuilder()
                    .addGroup(new ConditionBuilder<>()
                            .whereString("user_id", SqlArgs.equal(), user_id)
                            .or().whereString("user_id", SqlArgs.equal(), DEFAULT_USER_ID))
                    .and()
                    .whereInt("download_status", SqlArgs.notEqual(),
                                          192)
                    .and()
                    .whereInt("download_status", SqlArgs.notEqual(),
                                          197)
                    .and()
                    .whereInt("download_status", SqlArgs.lessThan(),
                            DownloadStatus.STATUS_PAUSING)));
  }

  /**
   * Selects the user's rows whose status is anything other than STATUS_COMPLETED, oldest add_time
   * first.
   */
  public static OCSDownloadInfo[] queryCompletedByAddTime(DownloadDatabaseHelper databaseHelper,
                                                          String user_id) {
    return databaseHelper.queryByFilter(new DbQuery()
            .where(new GroupedConditionBuilder()
                            .addGroup(new ConditionBuilder<>()
                                    .whereString("user_id", SqlArgs.equal(), user_id)
                                    .or().whereString("user_id", SqlArgs.equal(), DEFAULT_USER_ID))
                            .and()
                            .whereInt("download_status", SqlArgs.notEqual(),
                                    DownloadStatus.STATUS_COMPLETED))
            .orderBy(new OrderBy(OrderBy.Direction.ASCEND, "add_time")));
  }


  public static OCSDownloadInfo[] queryPendingByAddTime(DownloadDatabaseHelper databaseHelper,
                                                        String user_id) {
    // The codes go in as strings because whereList takes a list of String values.
    List<String> descargas = new ArrayList<>();
    descargas.add(String.valueOf(190));
    descargas.add(String.valueOf(191));
    descargas.add(String.valueOf(192));

    // SqlArgs.in receives the list size while whereList receives the list itself, so both stay in
    // step when codes are added or removed here.
    return databaseHelper.queryByFilter(new DbQuery()
            .where(new GroupedConditionBuilder()
                    .addGroup(new ConditionBuilder<>()
                            .whereString("user_id", SqlArgs.equal(), user_id)
                            .or().whereString("user_id", SqlArgs.equal(), DEFAULT_USER_ID))
                    .and()
                    .whereList("download_status", SqlArgs.in(descargas.size()), descargas))
            .orderBy(new OrderBy(OrderBy.Direction.ASCEND, "add_time")));
  }

  /**
   * Only one OR pair is used, so no grouping is needed; every status is included.
   */
  public static OCSDownloadInfo[] queryAllByAddTime(DownloadDatabaseHelper databaseHelper, String user_id) {
    return databaseHelper.queryByFilter(new DbQuery()
            .where(new ConditionBuilder<>().whereString("user_id", SqlArgs.equal(), user_id)
                    .or().whereString("user_id", SqlArgs.equal(), DEFAULT_USER_ID))
            .orderBy(new OrderBy(OrderBy.Direction.ASCEND, "add_time")));
  }

  /**
   * Builds but does not run a query matching any _id in the list.
   */
  public static DbQuery buildIdsSelection(List<String> ids) {
    DbQuery query = new DbQuery();
    query.where(new ConditionBuilder<>().whereList("_id", SqlArgs.in(ids.size()), ids));
    return query;
  }

  /**
   * Arguments map to columns by position as written: rows must have _id different from classId,
   * class_id equal to lessonId, lesson_id equal to childId and file_path equal to id.
   */
  public static DbQuery buildDownloadSelection(long classId, long lessonId, long childId,
                                                     String id) {
    DbQuery query = new DbQuery();
    query.where(new ConditionBuilder<>()
            .whereLong("_id", SqlArgs.notEqual(), classId).and()
            .whereLong("class_id", SqlArgs.equal(), lessonId).and()
            .whereLong("lesson_id", SqlArgs.equal(), childId).and()
            .whereString("file_path", SqlArgs.equal(), id));
    return query;
  }

  public static DbQuery buildUserSelection(String user_id) {
    ConditionBuilder conditionBuilder = new ConditionBuilder<>();
    conditionBuilder.whereString("user_id", SqlArgs.equal(), DEFAULT_USER_ID);
    // When user_id is already the default, the second OR test would repeat the first, so it is
    // skipped; a null user_id is not equal to "0" and takes this branch.
    if (!DEFAULT_USER_ID.equals(user_id)) {
      conditionBuilder.or().whereString("user_id", SqlArgs.equal(), user_id);
    }
    // Both sides are groups, giving (user tests) AND (status 188, 190, 191 or 192).
    return new DbQuery().where(
            new GroupedConditionBuilder()
                    .addGroup(conditionBuilder)
                    .and()
                    .addGroup(buildDownloadStatusFilter()));
  }

  /**
   * Builds an unexecuted query matching a single _id.
   */
  public static DbQuery buildIdSelection(String category_id) {
    DbQuery query = new DbQuery();
    query.where(new ConditionBuilder<>().whereString("_id", SqlArgs.equal(), category_id));
    return query;
  }

  /**
   * Builds an unexecuted query matching any group_id in the list.
   */
  public static DbQuery buildGroupIdsSelection(List<String> group_id) {
    DbQuery query = new DbQuery();
    query.where(new ConditionBuilder<>().whereList("group_id",
            SqlArgs.in(group_id.size()), group_id));
    return query;
  }

  /**
   * Returns every row of one class for the user, in lesson_index order, regardless of status.
   */
  public static OCSDownloadInfo[] queryClassLessons(DownloadDatabaseHelper databaseHelper,
                                                    long classId, String user_id) {
    DbQuery query = new DbQuery();
    query.where(new GroupedConditionBuilder()
            .addGroup(new ConditionBuilder<>()
                    .whereString("user_id", SqlArgs.equal(), user_id)
                    .or().whereString("user_id", SqlArgs.equal(), DEFAULT_USER_ID)).and()
            .whereLong("class_id", SqlArgs.equal(), classId))
            .orderBy(new OrderBy(OrderBy.Direction.ASCEND, "lesson_index"));

    return databaseHelper.queryByFilter(query);
  }

  /**
   * Returns the rows of one class and lesson for the user, in no requested order.
   */
  public static OCSDownloadInfo[] queryLesson(DownloadDatabaseHelper databaseHelper,
                                              long classId, long lessonId, String user_id) {
    DbQuery query = new DbQuery();
    query.where(new GroupedConditionBuilder()
            .addGroup(new ConditionBuilder<>()
                    .whereString("user_id", SqlArgs.equal(), user_id)
                    .or().whereString("user_id", SqlArgs.equal(), DEFAULT_USER_ID))
            .and()
            .whereLong("class_id", SqlArgs.equal(), classId)
            .and().whereLong("lesson_id", SqlArgs.equal(), lessonId));

    return databaseHelper.queryByFilter(query);
  }

  /**
   * Narrows queryLesson further to rows whose file_path equals category_id.
   */
  public static OCSDownloadInfo[] queryByFilePath(DownloadDatabaseHelper databaseHelper,
                                                  long classId, long lessonId,
                                                  String user_id, String category_id) {
    DbQuery query = new DbQuery();
    query.where(new GroupedConditionBuilder()
            .addGroup(new ConditionBuilder<>()
                    .whereString("user_id", SqlArgs.equal(), user_id)
                    .or().whereString("user_id", SqlArgs.equal(), DEFAULT_USER_ID))
            .and()
            .whereLong("class_id", SqlArgs.equal(), classId)
            .and().whereLong("lesson_id", SqlArgs.equal(), lessonId)
            .and().whereString("file_path", SqlArgs.equal(), category_id));

    return databaseHelper.queryByFilter(query);
  }

  /**
   * Every row in STATUS_RESUMING (304) or STATUS_CANCELLED (307) becomes STATUS_INTERRUPTED (306),
   * across all users.
   */
  public static void markPendingAsInterrupted(DownloadDatabaseHelper databaseHelper) {
    DbQuery query = new DbQuery();
    query.where(new ConditionBuilder<>()
            .whereInt("download_status", SqlArgs.equal(),
                    DownloadStatus.STATUS_RESUMING)
            .or().whereInt("download_status", SqlArgs.equal(),
                    DownloadStatus.STATUS_CANCELLED));

    ContentValues values = new ContentValues();
    values.put("download_status", DownloadStatus.STATUS_INTERRUPTED);
    databaseHelper.updateByFilter(values, query);
  }

  /**
   * Every row with status 188, 190, 191 or 192 is rewritten to 193, across all users.
   */
  public static void markFailedAsWaiting(DownloadDatabaseHelper databaseHelper) {
    DbQuery query = new DbQuery();
    query.where(new ConditionBuilder<>()
            .whereInt("download_status", SqlArgs.equal(),
                    192)
            .or().whereInt("download_status", SqlArgs.equal(),
                    190)
            .or().whereInt("download_status", SqlArgs.equal(),
                    188)
            .or().whereInt("download_status", SqlArgs.equal(),
                    191));

    ContentValues values = new ContentValues();
    values.put("download_status",
            193);
    databaseHelper.updateByFilter(values, query);
  }

  /**
   * Every row in STATUS_PAUSING (301) or STATUS_PENDING (300) becomes STATUS_STOPPED (303), across
   * all users.
   */
  public static void markQueuedAsStopped(DownloadDatabaseHelper databaseHelper) {
    DbQuery query = new DbQuery();
    query.where(new ConditionBuilder<>()
            .whereInt("download_status", SqlArgs.equal(),
                    DownloadStatus.STATUS_PAUSING)
            .or().whereInt("download_status", SqlArgs.equal(),
                    DownloadStatus.STATUS_PENDING));

    ContentValues values = new ContentValues();
    values.put("download_status", DownloadStatus.STATUS_STOPPED);
    databaseHelper.updateByFilter(values, query);
  }

  /**
   * Matches rows whose class_id equals the _id argument and whose lesson_id equals the classId
   * argument, then sets the named column to the given string on each match.
   */
  private static void updateField(DownloadDatabaseHelper helper, long _id, long classId,
                                  String key, String value) {
    DbQuery query = new DbQuery();
    query.where(new ConditionBuilder<>()
            .whereLong("class_id", SqlArgs.equal(), _id)
            .and().whereLong("lesson_id", SqlArgs.equal(), classId));
    ContentValues values = new ContentValues();
    values.put(key, value);
    helper.updateByFilter(values, query);
  }

  /**
   * Writes the extra column through updateField, with the same argument mapping.
   */
  public static void updateExtra(DownloadDatabaseHelper helper, long _id, long classId, String extra) {
    updateField(helper, _id, classId, "extra", extra);
  }

  public static void updateFilePath(DownloadDatabaseHelper helper, long _id, long classId, String path) {
    updateField(helper, _id, classId, "file_path", path);
  }

  public static void updateUserSign(DownloadDatabaseHelper helper, long _id, long classId,
                                    String sign) {
    updateField(helper, _id, classId, "user_sign", sign);
  }
}

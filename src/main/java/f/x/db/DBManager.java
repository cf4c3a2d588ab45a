package f.x.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import f.x.pull.obj.TaskObject;

import java.util.ArrayList;
import java.util.List;

//任务表：done 为 'false'/'true'，time 为秒，0 表示立即
public class DBManager extends SQLiteOpenHelper {

    private static final String DB_NAME = "pull.db";
    private static final String TASK_TABLE = "task";
    private static DBManager dbManager;

    private final Context context;

    private DBManager(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    public static synchronized void initDBManager(Context context) {
        Context appContext = context.getApplicationContext();
        if (dbManager == null || dbManager.context != appContext) {
            dbManager = new DBManager(appContext);
        }
    }

    public static DBManager getDBManager() {
        return dbManager;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TASK_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " type TEXT NOT NULL DEFAULT '0', title TEXT, msg TEXT,"
                + " time INTEGER NOT NULL DEFAULT 0, done TEXT NOT NULL DEFAULT 'false')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    //按给定条件查询任务
    public List<TaskObject> getTask2TaskTable(String where) {
        List<TaskObject> list = new ArrayList<TaskObject>();
        Cursor cursor = getReadableDatabase().query(TASK_TABLE,
                new String[]{"id", "type", "title", "msg", "time", "done"}, where, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                list.add(new TaskObject(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getLong(4), "true".equals(cursor.getString(5))));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    //标记任务已完成
    public void updateData2TaskTable(TaskObject task) {
        ContentValues values = new ContentValues();
        values.put("done", "true");
        getWritableDatabase().update(TASK_TABLE, values, "id = ?", new String[]{String.valueOf(task.getId())});
    }
}

/*
 * Creates and upgrades the app's SQLite database through one shared helper, returned by
 * getInstance. onCreate runs each DAO's genCreateSql to build the tables, then seeds area data
 * through AreaDao.initArea. onUpgrade rebuilds selected tables by dropping and recreating them,
 * chosen by the target version.
 */
package com.talnetec.ixvaren.local.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteStorageOpenHelper extends SQLiteOpenHelper {
    /**
     * Filled once by getInstance; later calls return this object and ignore their arguments, so
     * the first caller fixes the name, factory and version.
     */
    public static SQLiteStorageOpenHelper openHelper;

    private SQLiteStorageOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                                    int version) {
        super(context, name, factory, version);

    }

    /**
     * synchronized so two threads cannot each build a helper when openHelper is still null.
     */
    public static synchronized SQLiteStorageOpenHelper getInstance(Context context, String name,
                                                                   SQLiteDatabase.CursorFactory factory, int version) {
        if (openHelper == null) {
            openHelper = new SQLiteStorageOpenHelper(context, name, factory, version);
        }

        return openHelper;
    }

    /**
     * Run by SQLiteOpenHelper when the database is first created; seeding comes after all the
     * CREATE statements because initArea writes into the area table made above.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建数据表
        //地区表
        db.execSQL(AreaDao.getInstance().genCreateSql());
        //用户表
        db.execSQL(UserDao.getInstance().genCreateSql());
        //班级消息
        db.execSQL(ClassroomMessageDao.getInstance().genCreateSql());
        //班级
        db.execSQL(ClassroomDao.getInstance().genCreateSql());
        //通讯录联系人
        db.execSQL(ContactDao.getInstance().genCreateSql());
        //关注用户
        db.execSQL(FollowedUserDao.getInstance().genCreateSql());
        //话题
        db.execSQL(HeadlineDao.getInstance().genCreateSql());

        //mass发送
        db.execSQL(MassSendDao.getInstance().genCreateSql());
        //会议
        db.execSQL(MeetingDao.getInstance().genCreateSql());
        //会议消息
        db.execSQL(MeetingMessageDao.getInstance().genCreateSql());

        db.execSQL(NewsfeedChannelDao.getInstance().genCreateSql());
        db.execSQL(PLMsgGroupDao.getInstance().genCreateSql());
        db.execSQL(PLMsgDao.getInstance().genCreateSql());
        db.execSQL(RecentlyContactDao.getInstance().genCreateSql());

        db.execSQL(ServingDao.getInstance().genCreateSql());
        db.execSQL(ServingMessageDao.getInstance().genCreateSql());
        db.execSQL(WeiboDraftDao.getInstance().genCreateSql());
        db.execSQL(WeiboDao.getInstance().genCreateSql());

        db.execSQL(ZyAppDao.getInstance().genCreateSql());

        db.execSQL(TCourseMessageGroupDao.getInstance().genCreateSql());
        db.execSQL(TCourseMessageDao.getInstance().genCreateSql());
        db.execSQL(TSpaceDao.getInstance().genCreateSql());
        db.execSQL(TimeTableDao.getInstance().genCreateSql());

        db.execSQL(OneStepRelationDao.getInstance().genCreateSql());
        db.execSQL(OneStepRelationMessageDao.getInstance().genCreateSql());

        db.execSQL(NewsfeedDao.getInstance().genCreateSql());

        //noticemessage相关
        db.execSQL(NoticeCenterMessageDao.getInstance().genCreateSql());

        // 初始化基础数据
        AreaDao.getInstance().initArea(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Case 3 has no break, so it falls into case 2. From 2 to 3 it rebuilds the one-to-one
        // chat tables, then returns at the oldVersion == 2 check. From 1 to 3 it also rebuilds the
        // notice-center table. From 1 to 2 it rebuilds only the notice table, and any other
        // newVersion changes nothing. Dropped tables lose their rows.
        switch (newVersion) {
            case 3:
                if (oldVersion == 3) {
                    return;
                }

                // 重建一对一聊天相关表
                db.execSQL(OneStepRelationDao.getInstance().genDropSql());
                db.execSQL(PLMsgGroupDao.getInstance().genDropSql());

                db.execSQL(OneStepRelationDao.getInstance().genCreateSql());
                db.execSQL(PLMsgGroupDao.getInstance().genCreateSql());

            case 2:
                if (oldVersion == 2) {
                    return;
                }
                // 重建消息中心相关表
                db.execSQL(NoticeCenterMessageDao.getInstance().genDropSql());
                db.execSQL(NoticeCenterMessageDao.getInstance().genCreateSql());
                break;
        }

    }

}

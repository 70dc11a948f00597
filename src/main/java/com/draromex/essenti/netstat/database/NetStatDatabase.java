/*
 * Room database base type whose single abstract method supplies the NetStatDao.
 */
package com.draromex.essenti.netstat.database;

import androidx.room.RoomDatabase;

import app.traffic.core.db.NetStatDao;

public abstract class NetStatDatabase extends RoomDatabase {

    public abstract NetStatDao netStatDao();
}

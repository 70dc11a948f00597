/*
 * Concrete Room database for one table, net_stat, at schema version 2. createOpenHelper wraps a
 * delegate in a RoomOpenHelper and hands it to the framework SQLite helper factory; Room then
 * calls the delegate to create, drop, open and validate the schema, and to compare the stored
 * identity hash with the expected one. clearAllTables, createInvalidationTracker and the converter
 * and auto-migration hooks tell Room what this schema needs. netStatDao lazily builds one DAO
 * instance that every later caller shares.
 */
package com.draromex.essenti.netstat.database;

import android.content.Context;
import android.database.Cursor;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import app.traffic.core.db.NetStatDao;
import app.traffic.core.db.NetStatDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NetStatDatabase_Impl extends NetStatDatabase {
  /**
   * Volatile so the unlocked first read in netStatDao sees a fully constructed DAO published by
   * another thread.
   */
  public volatile NetStatDao netStatDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate's argument is the schema version Room checks against the version stored in the
    // database file to decide whether migrations must run.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT stops SQLite from reusing the id of a deleted row; the other three columns
        // are NOT NULL integers with no defaults.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `net_stat` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `bytes` INTEGER NOT NULL, `type` INTEGER NOT NULL)");
        // room_master_table stores the schema identity hash that RoomOpenHelper reads on later
        // opens to detect a schema that differs from this code.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one hash row, even when the tables are
        // created again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cb74c2eafd3ab5be519666dc3d0c3295')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only net_stat is dropped; room_master_table survives, and its row is overwritten when
        // createAllTables runs again.
        _db.execSQL("DROP TABLE IF EXISTS `net_stat`");
      }

      // No extra setup is needed after the tables are created.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set first, so this database object refers to the open connection before the
        // invalidation tracker is initialized on that same connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Schema validation is passed straight to onValidate.
        return onValidate(db);
      }

      public RoomOpenHelper.ValidationResult onValidate(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsNetStat = new HashMap<String, TableInfo.Column>(4);
        // The fourth argument is the primary-key position: 1 for id and 0 for every column outside
        // the key.
        _columnsNetStat.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsNetStat.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsNetStat.put("bytes", new TableInfo.Column("bytes", "INTEGER", true, 0, null, 1));
        _columnsNetStat.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        // Both sets are empty, so any foreign key or user-created index found on disk makes
        // validation fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysNetStat = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNetStat = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNetStat = new TableInfo("net_stat", _columnsNetStat, _foreignKeysNetStat, _indicesNetStat);

        // Columns of the table as it exists in the database
        final HashMap<String, TableInfo.Column> _existingColumns = new HashMap<String, TableInfo.Column>();
        // table_info returns one row per column, giving its name, declared type, notnull flag, pk
        // position and default value.
        final Cursor _columnsCursor = db.query("PRAGMA table_info(`net_stat`)");
        try {
          if (_columnsCursor.getColumnCount() > 0) {
            final int _nameIndex = _columnsCursor.getColumnIndex("name");
            final int _typeIndex = _columnsCursor.getColumnIndex("type");
            final int _notNullIndex = _columnsCursor.getColumnIndex("notnull");
            final int _pkIndex = _columnsCursor.getColumnIndex("pk");
            final int _defaultValueIndex = _columnsCursor.getColumnIndex("dflt_value");
            while (_columnsCursor.moveToNext()) {
              final String _name = _columnsCursor.getString(_nameIndex);
              final String _type = _columnsCursor.getString(_typeIndex);
              // SQLite reports notnull as 0 or 1.
              final boolean _notNull = _columnsCursor.getInt(_notNullIndex) != 0;
              // pk is the column's 1-based place in the primary key, or 0 when the column is not
              // in it.
              final int _primaryKeyPosition = _columnsCursor.getInt(_pkIndex);
              final String _defaultValue = _columnsCursor.getString(_defaultValueIndex);
              _existingColumns.put(_name, new TableInfo.Column(_name, _type, _notNull, _primaryKeyPosition, _defaultValue, 2));
            }
          }
        } finally {
          // Closing in finally releases the cursor even when reading a row throws.
          _columnsCursor.close();
        }

        // Foreign keys of the existing table
        final HashSet<TableInfo.ForeignKey> _existingForeignKeys = new HashSet<TableInfo.ForeignKey>();
        // foreign_key_list gives one row per column pair, so a composite key spans several rows
        // that share an id and have seq values 0, 1 and so on.
        final Cursor _foreignKeysCursor = db.query("PRAGMA foreign_key_list(`net_stat`)");
        try {
          final int _idIndex = _foreignKeysCursor.getColumnIndex("id");
          final int _seqIndex = _foreignKeysCursor.getColumnIndex("seq");
          final int _tableIndex = _foreignKeysCursor.getColumnIndex("table");
          final int _onDeleteIndex = _foreignKeysCursor.getColumnIndex("on_delete");
          final int _onUpdateIndex = _foreignKeysCursor.getColumnIndex("on_update");
          // Each mapping carries a key id and one from/to column pair; the loop below groups them
          // by id.
          final List<TableInfoReader.ForeignKeyWithSequence> _mappings = TableInfoReader.readForeignKeyFieldMappings(_foreignKeysCursor);
          final int _count = _foreignKeysCursor.getCount();
          for (int _position = 0; _position < _count; _position++) {
            _foreignKeysCursor.moveToPosition(_position);
            // Only the seq 0 row of each key is turned into a ForeignKey, so a composite key is
            // counted once; for example, id 0 with rows a→x (seq 0) and b→y (seq 1) yields from
            // [a, b] and to [x, y].
            if (_foreignKeysCursor.getInt(_seqIndex) != 0) {
              continue;
            }
            final int _id = _foreignKeysCursor.getInt(_idIndex);
            final ArrayList<String> _fromColumns = new ArrayList<String>();
            final ArrayList<String> _toColumns = new ArrayList<String>();
            for (TableInfoReader.ForeignKeyWithSequence _mapping : _mappings) {
              if (_mapping.id == _id) {
                _fromColumns.add(_mapping.from);
                _toColumns.add(_mapping.to);
              }
            }
            _existingForeignKeys.add(new TableInfo.ForeignKey(_foreignKeysCursor.getString(_tableIndex),
                    _foreignKeysCursor.getString(_onDeleteIndex), _foreignKeysCursor.getString(_onUpdateIndex),
                    _fromColumns, _toColumns));
          }
        } finally {
          _foreignKeysCursor.close();
        }

        // Indices of the existing table; null when they cannot be read
        HashSet<TableInfo.Index> _existingIndices;
        final Cursor _indicesCursor = db.query("PRAGMA index_list(`net_stat`)");
        try {
          final int _nameIndex = _indicesCursor.getColumnIndex("name");
          final int _originIndex = _indicesCursor.getColumnIndex("origin");
          final int _uniqueIndex = _indicesCursor.getColumnIndex("unique");
          if (_nameIndex == -1 || _originIndex == -1 || _uniqueIndex == -1) {
            _existingIndices = null;
          } else {
            _existingIndices = new HashSet<TableInfo.Index>();
            while (_indicesCursor.moveToNext()) {
              // Origin "c" marks an index made by CREATE INDEX; indexes that SQLite builds for
              // UNIQUE or PRIMARY KEY constraints ("u" or "pk") are skipped.
              if (!"c".equals(_indicesCursor.getString(_originIndex))) {
                continue;
              }
              final TableInfo.Index _index = TableInfoReader.readIndex(db, _indicesCursor.getString(_nameIndex),
                      _indicesCursor.getInt(_uniqueIndex) == 1);
              // If any one index cannot be read, the whole set becomes null and the scan stops.
              if (_index == null) {
                _existingIndices = null;
                break;
              }
              _existingIndices.add(_index);
            }
          }
        } finally {
          _indicesCursor.close();
        }

        final TableInfo _existingNetStat = new TableInfo("net_stat", _existingColumns, _existingForeignKeys, _existingIndices);
        // A false result makes Room refuse to open the database; the message puts the expected and
        // found table descriptions side by side.
        if (!_infoNetStat.equals(_existingNetStat)) {
          return new RoomOpenHelper.ValidationResult(false, "net_stat(com.draromex.essenti.netstat.database.NetStat).\n"
                  + " Expected:\n" + _infoNetStat + "\n"
                  + " Found:\n" + _existingNetStat);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "cb74c2eafd3ab5be519666dc3d0c3295", "41264a651cbb0643be8aa6ed028dd640");
    final Context _context = config.context;
    final String _name = config.name;
    // The helper cannot be built without a context, so a null context fails here before any file
    // is opened.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // Only the framework open helper factory is supported
    final FrameworkSQLiteOpenHelperFactory _factory = (FrameworkSQLiteOpenHelperFactory) config.sqliteOpenHelperFactory;
    // Only the context, the file name and the open callback are forwarded; with a null name the
    // framework helper opens an in-memory database.
    return _factory.create(Configuration.builder(_context).name(_name).callback(_openCallback).build());
  }

  @Override
  public void clearAllTables() {
    // Fails fast on the UI thread, because the delete below blocks on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction makes the delete all-or-nothing; endTransaction in finally rolls it back
      // if setTransactionSuccessful was not reached.
      super.beginTransaction();
      // DELETE keeps the table and its AUTOINCREMENT counter, so new rows get ids above the
      // highest id ever used.
      _db.execSQL("DELETE FROM `net_stat`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only net_stat is observed; there are no shadow tables or views to map onto it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "net_stat");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO is listed with no type converters, so Room supplies none for it.
    _typeConvertersMap.put(NetStatDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    // A new empty set each call: this schema uses no auto-migration specs.
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations, so any version change relies on migrations given elsewhere in the
    // builder.
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public NetStatDao netStatDao() {
    // Double-checked locking: the common path returns the cached DAO without taking the lock.
    if (netStatDao != null) {
      return netStatDao;
    } else {
      synchronized(this) {
        // The second check inside the lock stops two threads that both saw null from each building
        // a DAO.
        if(netStatDao == null) {
          netStatDao = new NetStatDao_Impl(this);
        }
        return netStatDao;
      }
    }
  }
}

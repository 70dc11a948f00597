package com.draromex.essenti.netstat.database;

import android.database.Cursor;

import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

/**
 * The PRAGMA readers that NetStatDatabase_Impl's schema check needs and Room's TableInfo keeps
 * private: the foreign-key column mappings and one index.
 */
final class TableInfoReader {
  /** One row of PRAGMA foreign_key_list: the key's id, the column's sequence in it, and its from and to columns. */
  static final class ForeignKeyWithSequence implements Comparable<ForeignKeyWithSequence> {
    final int id;
    final int sequence;
    final String from;
    final String to;

    ForeignKeyWithSequence(int id, int sequence, String from, String to) {
      this.id = id;
      this.sequence = sequence;
      this.from = from;
      this.to = to;
    }

    @Override
    public int compareTo(ForeignKeyWithSequence o) {
      // Orders by id, then seq: rows (id 1, seq 0) and (id 0, seq 1) sort with id 0 first.
      final int idCmp = id - o.id;
      return idCmp == 0 ? sequence - o.sequence : idCmp;
    }
  }

  /** The column mappings of every foreign key, ordered by key id and then sequence. */
  static List<ForeignKeyWithSequence> readForeignKeyFieldMappings(Cursor cursor) {
    final int idIndex = cursor.getColumnIndex("id");
    final int seqIndex = cursor.getColumnIndex("seq");
    final int fromIndex = cursor.getColumnIndex("from");
    final int toIndex = cursor.getColumnIndex("to");
    final List<ForeignKeyWithSequence> result = new ArrayList<>();
    // Rows are read by position, and the cursor is not closed here; that stays with the caller.
    for (int position = 0; position < cursor.getCount(); position++) {
      cursor.moveToPosition(position);
      result.add(new ForeignKeyWithSequence(cursor.getInt(idIndex), cursor.getInt(seqIndex),
              cursor.getString(fromIndex), cursor.getString(toIndex)));
    }
    Collections.sort(result);
    return result;
  }

  /** The named index with its columns and orders in key order; null when it cannot be read. */
  static TableInfo.Index readIndex(SupportSQLiteDatabase db, String name, boolean unique) {
    final Cursor cursor = db.query("PRAGMA index_xinfo(`" + name + "`)");
    try {
      final int seqnoIndex = cursor.getColumnIndex("seqno");
      final int cidIndex = cursor.getColumnIndex("cid");
      final int nameIndex = cursor.getColumnIndex("name");
      final int descIndex = cursor.getColumnIndex("desc");
      // If any expected column is missing the result is not in the shape read below, so null is
      // returned instead of a partial index.
      if (seqnoIndex == -1 || cidIndex == -1 || nameIndex == -1 || descIndex == -1) {
        return null;
      }
      final TreeMap<Integer, String> columns = new TreeMap<>();
      final TreeMap<Integer, String> orders = new TreeMap<>();
      while (cursor.moveToNext()) {
        // A negative cid is a row for the rowid or an expression, not a table column.
        if (cursor.getInt(cidIndex) < 0) {
          continue;
        }
        final int seqno = cursor.getInt(seqnoIndex);
        columns.put(seqno, cursor.getString(nameIndex));
        // desc is 1 for a descending key column, so an index on (a, b DESC) gives orders [ASC,
        // DESC].
        orders.put(seqno, cursor.getInt(descIndex) > 0 ? "DESC" : "ASC");
      }
      // TreeMap values iterate by ascending seqno, so columns and orders line up entry for entry
      // even if rows arrived unordered.
      return new TableInfo.Index(name, unique, new ArrayList<>(columns.values()),
              new ArrayList<>(orders.values()));
    } finally {
      // Closed in finally, so the early null return and any exception also release the cursor.
      cursor.close();
    }
  }
}

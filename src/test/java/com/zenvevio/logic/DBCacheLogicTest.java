/*
 * Tests the reply cache kept in CacheTable and the raw SQL helpers of the three database wrappers.
 * The first test stores, overwrites, reads and deletes a reply keyed by the request text. The
 * second checks that on each database a cursor opened before an insert still reads the count after
 * it.
 */
package com.zenvevio.logic;

import android.content.Context;
import android.database.Cursor;

import com.zenvevio.TestSupport;
import com.zenvevio.core.TC2CDBCacheHelper;
import com.zenvevio.core.TC2CDBHelper;
import com.zenvevio.core.TC2CDBLogicHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DBCacheLogicTest {

	private Context ctx;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		ctx = RuntimeEnvironment.getApplication();
	}

	private int rows() {
		// exexSQLWithSQLStr gives back a cursor for a query, and execSQLWithSQLStr runs a
		// statement. Here the CacheTable row count is read through the cursor form.
		return rows(TC2CDBCacheHelper.getInstanceCache(ctx).exexSQLWithSQLStr("select count(*) from CacheTable"));
	}

	private static int rows(Cursor c) {
		try {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			c.close();
		}
	}

	@Test
	public void setUpdatesReadGivesBackDeleteEmpties() {
		DBCacheLogic cache = DBCacheLogic.getInstance();
		cache.dbCreatCache(ctx);
		String send = "{\"transType\":\"T03\",\"travelId\":7}";
		// The reply holds a single quote, so this also checks that the text survives being written
		// through SQL.
		cache.setCache(ctx, send, "{\"retCode\":\"0000\",\"n\":\"it's 1\"}");
		assertEquals("{\"retCode\":\"0000\",\"n\":\"it's 1\"}", cache.readCache(ctx, send));
		cache.setCache(ctx, send, "{\"n\":2}");
		assertEquals("{\"n\":2}", cache.readCache(ctx, send));
		// There is still only one row after the second set, because the same request text replaces
		// its entry. A request never stored reads back as the empty string, not null.
		assertEquals(1, rows());
		assertEquals("", cache.readCache(ctx, "{\"transType\":\"T02\"}"));

		cache.deleteCache(ctx);
		assertEquals(0, rows());
		assertEquals("", cache.readCache(ctx, send));
	}

	@Test
	public void cursorStillReadsAfterAWriteOnEachDatabase() {
		TC2CDBCacheHelper cache = TC2CDBCacheHelper.getInstanceCache(ctx);
		cache.execSQLWithSQLStr("create table t (n int)");
		// The count query is opened before the insert and only read after it. The expected 1 shows
		// that a later write on the same database does not break or freeze the earlier cursor.
		Cursor c = cache.exexSQLWithSQLStr("select count(*) from t");
		cache.execSQLWithSQLStr("insert into t values (1)");
		assertEquals(1, rows(c));

		TC2CDBLogicHelper logic = TC2CDBLogicHelper.getInstanceLogic(ctx);
		logic.execSQLWithSQLStr("create table t (n int)");
		c = logic.exexSQLWithSQLStr("select count(*) from t");
		logic.execSQLWithSQLStr("insert into t values (1)");
		assertEquals(1, rows(c));

		TC2CDBHelper gps = TC2CDBHelper.getInstanceGPS(ctx);
		gps.execSQLWithSQLStr("create table t (n int)", "_TC2CDB_GPS");
		c = gps.exexSQLWithSQLStr("select count(*) from t", "_TC2CDB_GPS");
		gps.execSQLWithSQLStr("insert into t values (1)", "_TC2CDB_GPS");
		assertEquals(1, rows(c));
	}
}

package com.zenvevio.logic;

import android.content.Context;
import android.database.Cursor;

import com.zenvevio.TestSupport;
import com.zenvevio.core.TC2CDBCacheHelper;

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
		Cursor c = TC2CDBCacheHelper.getInstanceCache(ctx).exexSQLWithSQLStr("select count(*) from CacheTable");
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
		cache.setCache(ctx, send, "{\"retCode\":\"0000\",\"n\":\"it's 1\"}");
		assertEquals("{\"retCode\":\"0000\",\"n\":\"it's 1\"}", cache.readCache(ctx, send));
		cache.setCache(ctx, send, "{\"n\":2}");
		assertEquals("{\"n\":2}", cache.readCache(ctx, send));
		assertEquals(1, rows());
		assertEquals("", cache.readCache(ctx, "{\"transType\":\"T02\"}"));

		cache.deleteCache(ctx);
		assertEquals(0, rows());
		assertEquals("", cache.readCache(ctx, send));
	}
}

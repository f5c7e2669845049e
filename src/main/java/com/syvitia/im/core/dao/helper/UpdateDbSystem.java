/*
 * Lists the system database's upgrade statements as nine steps, so executeUpdateSqls can move a
 * database from version 1 up to version 10. Each step creates tables and indexes, or adds columns
 * to tables that earlier steps created. The statements are built once, when the class initializes,
 * from each DAO's static TABLENAME and its Properties column names at that moment. Later changes
 * to a TABLENAME do not reach this array.
 */
package com.syvitia.im.core.dao.helper;

import com.syvitia.im.core.dao.AdsGarbageModelDao;
import com.syvitia.im.core.dao.AdsGarbagePathWhiteListModelDao;
import com.syvitia.im.core.dao.AdsGarbagePathWhiteListVersionDao;
import com.syvitia.im.core.dao.AdsGarbageVersionDao;
import com.syvitia.im.core.dao.AdsGarbageWhiteListModelDao;
import com.syvitia.im.core.dao.AdsGarbageWhiteListVersionDao;
import com.syvitia.im.core.dao.AppCacheModelDao;
import com.syvitia.im.core.dao.AppCacheVersionDao;
import com.syvitia.im.core.dao.AppWhiteListModelDao;
import com.syvitia.im.core.dao.AppWhiteListVersionDao;
import com.syvitia.im.core.dao.MulteLanguageConfigDao;
import com.syvitia.im.core.dao.MyWidgetEntityDao;
import com.syvitia.im.core.dao.RecommendAppEntityDao;
import com.syvitia.im.core.dao.ThemesEntityDao;
import com.syvitia.im.core.dao.ThemesLayoutEntityDao;
import com.syvitia.im.core.dao.TrashWhiteListInfoDao;
import com.syvitia.im.core.dao.WallpaperEntityDao;
import com.syvitia.im.core.dao.WallpaperJsonEntityDao;
import com.syvitia.im.core.dao.WallpaperNewEntityDao;
import com.syvitia.im.core.dao.WallpaperTransAgentEntityDao;
import com.syvitia.im.core.dao.WallpaperTransEntityDao;
import com.syvitia.im.core.dao.WhiteListModelDao;
import com.syvitia.im.core.dao.WhiteListVersionDao;

/**
 * Create statements are built with the ifNotExists flag true, so running a step again over an
 * existing table does not fail. The ALTER TABLE ... ADD statements have no such guard: they throw
 * when the column already exists, and executeUpdateSqls logs that and moves on. Example: step 8
 * creates the MyWidgetEntityDao table and adds the status column to the
 * WallpaperTransAgentEntityDao table created in step 6. Step 9 then adds isFree to the
 * WallpaperTransEntityDao table and to the MyWidgetEntityDao table.
 */
public class UpdateDbSystem {

	/**
	 * 系统数据库 升级语句
	 * <p> 从第n个版本升级到第n+1个版本，则在数组中的第n-1个数组中填写对应的升级语句
	 */
	public final static String[][] systemUpdateSqls = new String[][] {
		{ThemesEntityDao.createTableSql(true, ThemesEntityDao.TABLENAME)
		},
		{"ALTER TABLE "+ThemesEntityDao.TABLENAME+" ADD "+ThemesEntityDao.Properties.free.columnName+" INTEGER;"
				,"ALTER TABLE "+ThemesEntityDao.TABLENAME+" ADD "+ThemesEntityDao.Properties.adId.columnName+" TEXT;"
		},
		{RecommendAppEntityDao.createTableSql(true, RecommendAppEntityDao.TABLENAME)
		},
		{
		TrashWhiteListInfoDao.createTableSql(true, TrashWhiteListInfoDao.TABLENAME)
				,AdsGarbageModelDao.getCreateTableSql(true, AdsGarbageModelDao.TABLENAME)
				,AdsGarbageVersionDao.createTableSql(true, AdsGarbageVersionDao.TABLENAME)
				,AdsGarbagePathWhiteListModelDao.createTableSql(true, AdsGarbagePathWhiteListModelDao.TABLENAME)
				,AdsGarbageWhiteListModelDao.createTableSql(true, AdsGarbageWhiteListModelDao.TABLENAME)
				,AdsGarbageWhiteListVersionDao.getCreateTableSql(true, AdsGarbageWhiteListVersionDao.TABLENAME)
		,AppCacheVersionDao.getCreateTableSql(true, AppCacheVersionDao.TABLENAME)
		,AppWhiteListModelDao.getCreateTableSql(true, AppWhiteListModelDao.TABLENAME)
		,AppCacheModelDao.getCreateTableSql(true, AppCacheModelDao.TABLENAME)
		,AppWhiteListVersionDao.getCreateTableSql(true, AppWhiteListVersionDao.TABLENAME)
		,MulteLanguageConfigDao.createTableSql(true, MulteLanguageConfigDao.TABLENAME)
		,WhiteListModelDao.buildCreateTableSql(true, WhiteListModelDao.TABLENAME)
		,WhiteListVersionDao.getCreateTableSql(true, WhiteListVersionDao.TABLENAME)
		,AdsGarbagePathWhiteListVersionDao.createTableSql(true, AdsGarbagePathWhiteListVersionDao.TABLENAME)
		},
				{WallpaperEntityDao.createTableSql(true, WallpaperEntityDao.TABLENAME)
						,WallpaperEntityDao.createIndexSql(true)
						,WallpaperNewEntityDao.createTableSql(true, WallpaperNewEntityDao.TABLENAME)
						,WallpaperNewEntityDao.createIndexSql(true)
						,WallpaperJsonEntityDao.createTableSql(true, WallpaperJsonEntityDao.TABLENAME)
						,WallpaperJsonEntityDao.createIndexSql(true)
				},
				{WallpaperTransEntityDao.buildCreateTableSql(true, WallpaperTransEntityDao.TABLENAME)
						,WallpaperTransEntityDao.buildCreateIndexSql(true)
						,WallpaperTransAgentEntityDao.createTableSql(true, WallpaperTransAgentEntityDao.TABLENAME)
				},
				{ThemesLayoutEntityDao.createTableSql(true, ThemesLayoutEntityDao.TABLENAME)
						,ThemesLayoutEntityDao.createIndexSql(true)
				},
				{MyWidgetEntityDao.createTableSql(true, MyWidgetEntityDao.TABLENAME)
						,MyWidgetEntityDao.createIndexSql(true)
						,"ALTER TABLE "+ WallpaperTransAgentEntityDao.TABLENAME +" ADD "+ WallpaperTransAgentEntityDao.Properties.status.columnName+" INTEGER;"
				},
		{
						 "ALTER TABLE "+ WallpaperTransEntityDao.TABLENAME +" ADD "+ WallpaperTransEntityDao.Properties.isFree.columnName+" INTEGER;"
						,"ALTER TABLE "+ MyWidgetEntityDao.TABLENAME +" ADD "+ MyWidgetEntityDao.Properties.isFree.columnName+" INTEGER;"
		}
	};
}

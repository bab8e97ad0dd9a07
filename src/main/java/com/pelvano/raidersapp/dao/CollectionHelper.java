/*
 * Gives the rest of the app one shared implementation of each DAO interface, so callers reach
 * requests through getInstance() and the matching getter instead of constructing implementations.
 * All five implementations are created together when the single CollectionHelper is first built.
 */
package com.pelvano.raidersapp.dao;

import com.pelvano.raidersapp.dao.impl.AppDaoImpl;
import com.pelvano.raidersapp.dao.impl.PurseDaoImpl;
import com.pelvano.raidersapp.dao.impl.ShopDaoImpl;
import com.pelvano.raidersapp.dao.impl.ShopGoDaoImpl;
import com.pelvano.raidersapp.dao.impl.UserDaoImpl;

/**
 * One DAO of each kind for the whole app.
 */
public class CollectionHelper {

	private static CollectionHelper instance;

	private UserDao userDao = new UserDaoImpl();
	private ShopDao shopDao = new ShopDaoImpl();
	private ShopGoDao shopGoDao = new ShopGoDaoImpl();
	private PurseDao purseDao = new PurseDaoImpl();
	private AppDao appDao = new AppDaoImpl();

	private CollectionHelper() {
	}

	/**
	 * Creates the instance on the first call only; later calls return the same object, and
	 * therefore the same DAO instances.
	 */
	public static CollectionHelper getInstance() {
		if (instance == null) {
			instance = new CollectionHelper();
		}
		return instance;
	}

	public UserDao getUserDao() {
		return userDao;
	}

	public ShopDao getShopDao() {
		return shopDao;
	}

	public ShopGoDao getShopGoDao() {
		return shopGoDao;
	}

	public PurseDao getPurseDao() {
		return purseDao;
	}

	public AppDao getAppDao() {
		return appDao;
	}
}

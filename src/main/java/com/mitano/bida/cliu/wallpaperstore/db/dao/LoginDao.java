/*
 * Stores login user records through an ORMLite Dao for LoginEntity.UserInfo, which the constructor
 * gets from DatabaseHelper. addLogin replaces earlier rows for the same user name, and findAll
 * reads all rows back.
 */
package com.mitano.bida.cliu.wallpaperstore.db.dao;

import android.content.Context;

import com.mitano.bida.cliu.wallpaperstore.db.helper.DatabaseHelper;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class LoginDao {

    private DatabaseHelper helper;
    private Dao<LoginEntity.UserInfo, Integer> loginDao;
    private Context context;

    public LoginDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            loginDao = helper.getDao(LoginEntity.UserInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // 同一用户名只保留最新的一条记录
    public void addLogin(LoginEntity.UserInfo user) {
        try {
            // Matches on the "userName" column and deletes each hit before create, leaving one row
            // per name. There is no transaction, so if create throws, the old rows are already
            // gone.
            List<LoginEntity.UserInfo> userEntities = loginDao.queryBuilder().where().eq("userName", user.getUserName()).query();
            for (LoginEntity.UserInfo user_i : userEntities) {
                loginDao.delete(user_i);
            }
            loginDao.create(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<LoginEntity.UserInfo> findAll() {
        List<LoginEntity.UserInfo> users = null;
        try {
            users = loginDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Null only when the query throws; otherwise a list, which is empty if no user is stored.
        return users;
    }
}

/*
 * ORMLite DAO for VimeoFileUrlDbItem rows with a String id, adding nothing to BaseDaoImpl; the
 * constructor passes on any SQLException raised while setting it up.
 */
package com.raldara.database.ormlite.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.raldara.entity.VimeoFileUrlDbItem;

import java.sql.SQLException;

/**
 * The file links of Vimeo videos.
 */
public class VimeoFileUrlDAO extends BaseDaoImpl<VimeoFileUrlDbItem, String> {

    public VimeoFileUrlDAO(ConnectionSource connectionSource, Class<VimeoFileUrlDbItem> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }
}

/*
 * Supplies the account table schema and its table name to EntityTable. user_id is a text primary
 * key and user_password is required text, while user_email and user_mobile are declared with no
 * type.
 */
package com.branoro.msmartsdk.access.dao;

public class AccountDao extends EntityTable<Object> {
    private static final String selectAllSql;
    private static final String selectByUserIdSql;

    @Override
    protected String getCreateSql() {
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("\'%s\' TEXT PRIMARY KEY NOT NULL,", new Object[]{"user_id"}));
        builder.append(String.format("\'%s\',", new Object[]{"user_email"}));
        builder.append(String.format("\'%s\',", new Object[]{"user_mobile"}));
        builder.append(String.format("\'%s\' TEXT NOT NULL", new Object[]{"user_password"}));
        return String.format("CREATE TABLE \'%s\'(%s)", new Object[]{"account", builder.toString()});
    }

    @Override
    protected String getTableName() {
        return "account";
    }

    static {
        // Queries are built once at class load; the by-id form binds the user id to its single ?
        // parameter.
        selectAllSql = String.format("SELECT * FROM \'%s\'", new Object[]{"account"});
        selectByUserIdSql = String.format("SELECT * FROM \'%s\' WHERE %s=?", new Object[]{"account", "user_id"});
    }
}

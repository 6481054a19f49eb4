/*
 * Collapses a statement written over several lines into one line and leaves quoted literals alone.
 */
package cn.raltero.framework.db;

/** SQL text as it goes to SQLite. */
public class SqlUtils {

	/**
	 * The statement on one line: each run of white space (line breaks, indents) between its words
	 * one blank; quoted text stays as it is.
	 */
	public static String format(String sql) {
		StringBuilder out = new StringBuilder();
		boolean quoted = false;
		for (char c : sql.trim().toCharArray()) {
			// A doubled quote inside a literal toggles twice, so 'it''s' stays quoted throughout;
			// "select *\n  from t" becomes "select * from t".
			if (c == '\'') {
				quoted = !quoted;
			}
			if (!quoted && Character.isWhitespace(c)) {
				if (out.charAt(out.length() - 1) != ' ') {
					out.append(' ');
				}
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	public static String formatSql(String sql) {
		return format(sql);
	}
}

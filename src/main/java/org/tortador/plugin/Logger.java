/*
 * Declares string access to trace, submission and per-instance logs. setTraceLogMode takes
 * LOG_MEMORY or LOG_FILE.
 */
package org.tortador.plugin;

public interface Logger {
	public static final int LOG_MEMORY = 1;
	public static final int LOG_FILE = 2;
	public String getTraceLog();
	public String getInstanceText(String instanceID);
	public String getInstanceFile(String instanceID);
	public String getSubmissionLog();
	public void setTraceLogMode(int loggerMode);		
}

/*
 * Holds a PendingIntent and an action string. Both are set in the constructor and only read
 * afterwards.
 */
package unnamed;

import android.app.PendingIntent;

public class PendingActionInfo
{
	private PendingIntent pendingIntent;
	private String action;

	public PendingActionInfo(PendingIntent pendingIntent, String action)
	{
		this.pendingIntent = pendingIntent;
		this.action = action;
	}

	public String getAction()
	{
		return action;
	}

	public PendingIntent getPendingIntent()
	{
		return pendingIntent;
	}
}

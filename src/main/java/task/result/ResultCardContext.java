/*
 * Holds the context and ad presenter string that all card actions of one result page share. It
 * also does the random selection that trims the candidate cards down to the few shown.
 */
package task.result;

import android.content.Context;

import app.core2.ThLogger;
import app.menu.ListItem;

import java.util.ArrayList;
import java.util.Random;

public final class ResultCardContext
{
	/**
	 * Shared logger; PermissionSpeedTestCardAction writes to it when the permission card is tapped
	 * outside an Activity.
	 */
	public static final ThLogger LOG = ThLogger.forClass(ResultCardContext.class);

	public final Context context;

	/**
	 * When non-empty, the fragment puts an ad card at the top of the page unless the source is 4.
	 */
	public final String adPresenterStr;

	public ResultCardContext(Context context, int i, String str)
	{
		this.context = context;
		this.adPresenterStr = str;
	}

	/**
	 * Returns at most count entries. When the list holds more than count, random entries are drawn
	 * and removed from the passed list; otherwise every entry is copied in order and the input is
	 * left alone. For example, count 2 with 5 items returns 2 random items and leaves 3 in the
	 * input, while count 4 with 3 items returns all 3.
	 */
	public static ArrayList pickRandomCards(int count, ArrayList arrayList)
	{
		ArrayList arrayList2 = new ArrayList();
		if(arrayList.size() > count)
		{
			Random random = new Random();
			for(int i = 0; i < count; i++)
			{
				int nextInt = random.nextInt(arrayList.size());
				// Each entry is cast to ListItem, so any other element type would throw here.
				arrayList2.add((ListItem) arrayList.get(nextInt));
				// Removing the pick shrinks the nextInt bound to the remaining items, so no entry
				// can be chosen twice.
				arrayList.remove(nextInt);
			}
		}
		else
		{
			arrayList2.addAll(arrayList);
		}
		return arrayList2;
	}
}

/*
 * Groups a list of files by a relative date label taken from each file's modified time, and hands
 * the groups to the junk message screen. The constructor gets or lazily creates the shared
 * FileGroupManager, whose context is used for date formatting. Before the run, the view shows a
 * message for this task id. In the background, files are bucketed by label in the order each label
 * first appears, and each bucket becomes a JunkGroup. After the run, the view receives the list.
 * The listener must be a WhatsGarriRenJunkMessagePresenter.GroupTaskListener.
 */
package app.task;

import android.content.Context;

import com.alsato.boost.whatsappcleaner.model.FileInfo;
import com.alsato.boost.whatsappcleaner.ui.presenter.WhatsGarriRenJunkMessagePresenter;

import app.cleaner.view.MediaCleanView;
import app.timeformat.DateTimeUtils;
import com.alsato.boost.whatsappcleaner.model.JunkGroup;
import whatsappclean.FileGroupManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GroupFilesTask extends asynctask.BackgroundTask
{

    public GroupListener listener;
    public final List<FileInfo> files;
    public final FileGroupManager manager;

    public interface GroupListener
	{
    }

    public GroupFilesTask(Context context, List<FileInfo> files)
	{
        // The application context is what goes into a new shared manager, so it does not hold onto
        // the caller's activity.
        Context appContext = context.getApplicationContext();
        FileGroupManager groupManager = FileGroupManager.instance;
        // Double-checked creation: the unsynchronized read skips locking once the manager exists,
        // and the second read inside the lock stops two threads from each building one.
        if (groupManager == null)
		{
            synchronized (FileGroupManager.class)
			{
                groupManager = FileGroupManager.instance;
                if (groupManager == null)
				{
                    groupManager = new FileGroupManager(appContext);
                    FileGroupManager.instance = groupManager;
                }
            }
        }
        this.manager = groupManager;
        this.files = files;
    }

    @Override
    public final void onPostRun(Object result)
	{
        List list = (List) result;
        
        GroupListener groupListener = this.listener;
        if (groupListener != null)
        {
            MediaCleanView view = (MediaCleanView) ((WhatsGarriRenJunkMessagePresenter.GroupTaskListener) groupListener).presenter.view;
            if (view != null)
                view.showGroups(list);
        }
    }

    @Override
    public final Object runInBackground(Object[] params)
	{
        FileGroupManager groupManager = this.manager;
        List<FileInfo> fileList = this.files;
        ArrayList groups = new ArrayList();
        // A LinkedHashMap keeps labels in first-seen order; if files 1 and 3 share a label and
        // file 2 has another, the result is file 1's label with files 1 and 3, then file 2's label
        // with file 2.
        LinkedHashMap groupsByDate = new LinkedHashMap();

        long modifiedTime;
        List dateFiles;
        for (FileInfo fileInfo : fileList)
		{
            modifiedTime = fileInfo.modifiedTime;
            Context context = groupManager.context;
            // Files with the same label share a group, so the grouping is only as fine as
            // formatRelativeDate's labels.
            String formatRelativeDate = DateTimeUtils.formatRelativeDate(context, modifiedTime);
            dateFiles = (List) groupsByDate.get(formatRelativeDate);
            // The first file with a new label creates that label's list; later files append to it.
            if (dateFiles == null)
			{
                dateFiles = new ArrayList();
                dateFiles.add(fileInfo);
                groupsByDate.put(formatRelativeDate, dateFiles);
            }
            else
				dateFiles.add(fileInfo);
        }
        Set entrySet = groupsByDate.entrySet();
        for (Iterator it = entrySet.iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            // Each entry becomes a JunkGroup titled by its label, keeping the map's order.
            groups.add(new JunkGroup((String) entry.getKey(), (List) entry.getValue()));
        }
        
        // An empty input gives an empty list, which onPostRun still passes to the view.
        return groups;
    }

    @Override
    public final void onPreRun()
	{
        if (this.listener != null)
        {
            MediaCleanView view = (MediaCleanView) ((WhatsGarriRenJunkMessagePresenter.GroupTaskListener) this.listener).presenter.view;
            if (view != null)
                view.showMessage(taskId);
        }
    }

}

/*
 * Runs one of four guarded startup steps chosen by taskId, so one Runnable class can be posted for
 * each step. Every branch first asks SafeGuard whether the class it touches is marked unsafe and
 * skips the step if so. Otherwise it reports any Throwable to SafeGuard for that class instead of
 * letting it escape run.
 */
package initializer;

import com.facebook.FacebookSdk;
import com.facebook.internal.o_2;
import com.facebook.internal.y_2;

import appevents.AppEvents;
import safety.SafeGuard;
import features.FeatureIntegrity;
import integrity.IntegritySample;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SdkInitTask implements Runnable
{

	@Override
	public final void run()
	{
		switch (taskId)
		{
			case 0:
				if (!SafeGuard.isUnsafe(Analytics.class))
				{
					try
					{
						Analytics.instance.init();
					}
					catch (Throwable e)
					{
						SafeGuard.reportError(Analytics.class, e);
					}
				}
				return;

			case 1:
				if (!SafeGuard.isUnsafe(FeatureIntegrity.class))
				{
					try
					{
						// The inner step has its own guard and reporting for IntegritySample, so
						// its failures are charged to that class rather than to FeatureIntegrity.
						if (!SafeGuard.isUnsafe(IntegritySample.class))
						{
							try
							{
								IntegritySample.enabled = true;
								IntegritySample.sampleEnabled = o_2.b("FBSDKFeatureIntegritySample",
										FacebookSdk.getApplicationId(), false);
							}
							catch (Throwable e)
							{
								SafeGuard.reportError(IntegritySample.class, e);
							}
						}
					}
					catch (Throwable e)
					{
						SafeGuard.reportError(FeatureIntegrity.class, e);
					}
				}
				return;

			case 2:
				if (!SafeGuard.isUnsafe(AppEvents.class))
				{
					try
					{
						AtomicBoolean initialized = AppEvents.initialized;
						// init runs only while the shared flag is still false; the flag is set
						// first, so a later task finds it true and skips.
						if (!initialized.get())
						{
							initialized.set(true);
							AppEvents.instance.init();
						}
					}
					catch (Throwable e)
					{
						SafeGuard.reportError(AppEvents.class, e);
					}
				}
				return;

			default:
				if (!SafeGuard.isUnsafe(y_2.class))
				{
					try
					{
						try
						{
							Iterator iterator = y_2.c.iterator();
							while (iterator.hasNext())
							{
								((y_2.e_2) iterator.next()).a(true);
							}
						}
						finally
						{
							// The finally block clears y_2.d even when a call in the loop throws;
							// that throwable then reaches the outer catch.
							y_2.d.set(false);
						}
					}
					catch (Throwable e)
					{
						SafeGuard.reportError(y_2.class, e);
					}
				}
				return;
		}
	}

	/**
	 * Selects the branch; values other than 0, 1 and 2 all run the default step.
	 */
	public final int taskId;

	public SdkInitTask(int taskId)
	{
		this.taskId = taskId;
	}
}

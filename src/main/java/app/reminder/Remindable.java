/*
 * Contract for reminders: need and permission checks, recording remind time, and type.
 */
package app.reminder;

public interface Remindable
{
    boolean isRemindNeeded();

    boolean isRemindAllowed();

    void setLastRemindTime(long time);

    int getRemindType();

}

/*
 * Mutable priority holder that defaults to VALUE_ONE; create returns a new instance, and setValue
 * returns this so calls can be chained.
 */
package app.download.task;

public class TaskPriority
{
    
    /**
     * Shared and non-final: a setValue on it changes it for every caller that uses INSTANCE.
     */
    public static TaskPriority INSTANCE = create();
    
    public static final int VALUE_ONE = 1;
    
    public static final int VALUE_TWO = 2;
    
    private int value = TaskPriority.VALUE_ONE;
    
    public static TaskPriority create()
    {
        return new TaskPriority();
    }
    
    public int getValue()
    {
        return value;
    }
    
    public TaskPriority setValue(int value)
    {
        this.value = value;
        return this;
    }
    
}

/*
 * Keeps a process-wide record of the activities callers push, so they can later be finished singly
 * or all except one class. The single instance is made lazily on first getInstance call, and the
 * shared static stack is made on the first pushActivity, so a push must come before
 * finishAllExcept.
 */
package app.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ActivityStack {

	private static ActivityStack instance;
	private static Stack<Activity> activities;
	
	private ActivityStack() { }
	
	public static ActivityStack getInstance() {
		if(instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}
	
	public void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
            if (activities != null) {
                activities.remove(activity);                
            }
        }
    }
 
    /**
     * Matches must be gathered into a separate list first, because finishActivity removes from the
     * same stack and removing inside the for-each would end it with a
     * ConcurrentModificationException; the test is exact class equality, so subclasses of cls are
     * finished too.
     */
    public void finishAllExcept(Class<?> cls) {  
        List<Activity> tempList = new ArrayList<Activity>();
        for (Activity activity : activities) {  
            if (activity != null) {
            	if(! activity.getClass().equals(cls)) {
            		 tempList.add(activity); 
            	}  
            }
        }  
        for(Activity activity:tempList) {
        	finishActivity(activity);
        }
    }
	
    public void pushActivity(Activity activity) {
    	if(activities == null) {
    		activities = new Stack<Activity>();
    	}
    	activities.add(activity);
    }
    
}

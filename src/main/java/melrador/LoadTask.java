/*
 * Runs the whole load list as one executor job, and rethrows any failure unchecked with an init
 * message.
 */
package melrador;

import java.util.Collection;

class LoadTask implements Runnable {
	
	final LoadApplicationActivity activity;
	final Collection tasks;
	
	LoadTask(LoadApplicationActivity activity, Collection tasks){
		this.activity = activity;
		this.tasks = tasks;
	}
	
	@Override
	public void run(){
		try{
			activity.runTasks(tasks);
		}catch(Exception e){
			throw new RuntimeException("Can't init application", e);
		}
	}
	
}

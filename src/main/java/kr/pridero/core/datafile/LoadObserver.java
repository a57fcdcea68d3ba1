/*
 * Tracks a batch of data files loaded asynchronously and announces when all are done. register()
 * queues a name and subscribes to the Kernel hub on its first call; loadAll() then asks the
 * resource manager to load each queued name with DataFileLoader. update() counts matching
 * EVE_ASYNC_LOAD_DONE events down, and at zero sends EVE_ASYNC_ED_LOAD_DONE, then unregisters and
 * clears the list.
 */
package kr.pridero.core.datafile;

import android.content.Context;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import kr.pridero.core.BaseTask;
import kr.pridero.core.Kernel;
import kr.pridero.core.events.Event;
import kr.pridero.core.events.EventMessage;

public class LoadObserver implements Observer {
	protected ArrayList<String> names = null;
    protected int pendingCount = 0;
	protected boolean registered = false;
	
	public LoadObserver() {
		registered = false;
	}
	public void unregister() {
		Kernel.getInstance().deleteObserver(this);
		
		if (names != null) {
			names.clear();
		}
		pendingCount = 0;
		registered = false;
	}
	public void register(Context context, String name) {
		if (registered == false) {
			Kernel.getInstance().addObserver(this);
			names = new ArrayList<String>();
			registered = true;
		}
        // Counted per call, so registering one name twice needs two completions.
        pendingCount++;
		names.add(name);
	}
	public void loadAll(Context context) {
		for(String nam: names) {
			Kernel.getResourceManager().load(DataFileLoader.class, context, nam, true);
		}
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// Every message on the Kernel hub arrives here as an EventMessage; only
		// EVE_ASYNC_LOAD_DONE is handled.
		EventMessage em = (EventMessage)data;
		boolean found = false;

		if (Event.EVE_ASYNC_LOAD_DONE.getValue() == em.id) {
			BaseTask ta = (BaseTask)em.data;

			if (ta == null) {
				return;
			}
			for(String name: names) {
				// A finished task counts when its name matches any queued name.
				if (name.hashCode() == ta.getName().hashCode()) {
					found = true;
					break;
				}
			}
			if (found) {
                pendingCount--;
                if (pendingCount == 0) {
                    Kernel.getInstance().sendEvent(Event.EVE_ASYNC_ED_LOAD_DONE.getValue());
                    Kernel.log("Async ED Load Done");

                    unregister();
                }
            }
		}
	}

}

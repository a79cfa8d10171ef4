/*
 * Keeps a listener list and timed entries spread over four parallel Vectors: counter, id,
 * condition and payload share the same index. fireDue advances each counter and, when one reports
 * expiry, broadcasts that entry's id, condition and payload to every listener, then removes the
 * entry from all four Vectors so the indices stay aligned. pause and resume gate only fireDue.
 */
package unnamed;

import java.util.Vector;

public class EventDispatcher
{
   private Vector screenListeners;
   private Vector timers;
   private Vector ids;
   private Vector conditions;
   private Vector payloads;
   private boolean paused;

   public EventDispatcher()
   {
      this.screenListeners = new Vector();
      this.timers = new Vector();
      this.ids = new Vector();
      this.conditions = new Vector();
      this.payloads = new Vector();
      this.paused = false;
   }

   /**
    * The paused flag stops only timer processing. notifyAll still delivers while paused.
    */
   public void fireDue(int elapsed)
   {
      // Process timer entries
      if (this.paused)
         return;

      for (int i = 0; i < this.timers.size(); i++)
      {
         TickCounter td = (TickCounter) this.timers.elementAt(i);

         if (td.tick(elapsed))
         {
            // Timer expired - dispatch event
            int conditionValue = -1;
            // A null condition is passed on as -1.
            Integer cond = (Integer) this.conditions.elementAt(i);
            if (cond != null)
               conditionValue = cond.intValue();

            int id = ((Integer) this.ids.elementAt(i)).intValue();
            Object payload = this.payloads.elementAt(i);

            // Listeners are notified before the entry is removed.
            this.notifyAll(id, conditionValue, payload);

            // Remove timer entry from all four vectors
            this.timers.removeElementAt(i);
            this.ids.removeElementAt(i);
            this.conditions.removeElementAt(i);
            this.payloads.removeElementAt(i);
            // the next entry now stands at i
            i--;
         }
      }
   }

   public void pause()
   {
      this.paused = true;
   }

   public void resume()
   {
      this.paused = false;
   }

   public void addListener(EventListener listener)
   {
      // Remove first so the listener is added only once
      this.screenListeners.removeElement(listener);

      this.screenListeners.addElement(listener);
   }

   public void clearListeners()
   {
      // Removes all listeners from the screen listeners vector
      this.screenListeners.removeAllElements();
   }

   public void notifyAll(int id,int condition, Object data)
   {
      // Loops through screen listeners
      int count = this.screenListeners.size();
      // Listeners are called in the order they were added, using the count taken before the loop.
      for (int i = 0; i < count; i++)
      {
         EventListener listener = (EventListener) this.screenListeners.elementAt(i);
         listener.onEvent(id, condition, data);
      }
   }

}

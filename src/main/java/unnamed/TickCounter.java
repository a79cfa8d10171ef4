/*
 * Counts ticks: tick adds delta to value and reports whether value has reached limit.
 */
package unnamed;

public class TickCounter
{
   private int value;
   private int limit;

   public TickCounter()
   {
      this.value = 0;
      this.limit = 0;
   }

   public boolean tick(int delta)
   {
      this.value += delta;
      return this.value >= this.limit;
   }
}

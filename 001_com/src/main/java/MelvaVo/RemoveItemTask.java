/*
 * Removes an item from the model, looking up its row only when run, so rows that shifted during an
 * animation are still found.
 */
package MelvaVo;

class RemoveItemTask implements Runnable
{
   final SourceTableItem item;
   final SourceListModel owner;
   
   RemoveItemTask(SourceListModel owner, SourceTableItem item)
   {
      this.owner = owner;
      this.item = item;
   }
   
   public void run()
   {
      int modelIndex = owner.indexOf(this.item);
      owner.removeItem(modelIndex);
   }
}

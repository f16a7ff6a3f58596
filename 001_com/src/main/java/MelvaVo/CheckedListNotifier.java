package MelvaVo;

// When event animation is done notify table of model change...
class CheckedListNotifier implements Runnable
{
   final SourceListModel owner;
   
   CheckedListNotifier(SourceListModel source)
   {
      this.owner = source;
   }
   
   public void run()
   {
      owner.table.updateSize();
   }
}

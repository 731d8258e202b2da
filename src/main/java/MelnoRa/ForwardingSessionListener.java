/*
 * Passes status events from a session to the transfer task's callback, and reports the task as
 * active while a session is set and not closed.
 */
package MelnoRa;

class ForwardingSessionListener extends TransferTask implements SessionListener {
   private HubspotSession session;

   public ForwardingSessionListener(ConnectionConfig connection) {
      super(connection);
   }

   public void setSession(HubspotSession session) {
      this.session = session;
   }

   @Override
   protected boolean isSessionActive() {
      return this.session != null && !this.session.isClosed();
   }

   @Override
   public void onStatusEvent(String sessionId, String channel, String phase, int priority, String objectName, long rowCount, int fileCount, String binSource, String detail, boolean succeeded) {
      if (this.callback != null) {
         // Of the event's fields, only the channel, the row count, the object name and whether
         // priority equals 1 reach the callback.
         this.callback.onEvent(channel, priority == 1, rowCount, objectName, "");
      }

   }
}

/**
 * Runs the import off the UI thread. It stores the result in succeeded first and then sets
 * finished, which switches the canvas to its result view.
 */
class ImportWorker extends Thread
{

  private final ImportCanvas importCanvas;
  private final WalletMidlet midlet;

  ImportWorker(final ImportCanvas importCanvas, final WalletMidlet midlet)
  {
    super();
    this.importCanvas = importCanvas;
    this.midlet = midlet;
  }

  public void run()
  {
    importCanvas.succeeded = SyncEngine.importRecordsSafely(PasswordStore.serverUrl, midlet.key, midlet.searchBuffer);
    importCanvas.finished = true;
  }
}

/**
 * Runs the import screen's animation loop. It shows the first frame before starting the import
 * thread, repaints every 100 ms until running is cleared, then opens the tools screen.
 */
class AnimationWorker extends Thread
{

  private final ImportCanvas importCanvas;
  private final WalletMidlet midlet;

  AnimationWorker(final ImportCanvas importCanvas, final WalletMidlet midlet)
  {
    super();
    this.importCanvas = importCanvas;
    this.midlet = midlet;
  }

  public void run()
  {
    // ImportCanvas.paint draws nothing unless running is true, so the flag is set before the first
    // repaint.
    importCanvas.running = true;
    importCanvas.repaint();
    importCanvas.serviceRepaints();
    importCanvas.importThread.start();
    while (importCanvas.running)
    {
      try
      {
        // Thread.sleep is static, so this pauses the current worker thread, whatever reference it
        // is called through.
        importCanvas.animationThread.sleep(100);
      }
      catch (Exception e)
      {

      }
      importCanvas.repaint();
      importCanvas.serviceRepaints();
    }
    midlet.showScreen(WalletMidlet.SCREEN_TOOLS);
  }
}

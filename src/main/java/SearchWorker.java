class SearchWorker extends Thread {

  private final SearchForm searchForm;
  private final WalletMidlet midlet;

  SearchWorker(final SearchForm searchForm, final WalletMidlet midlet) {
    super();
    this.searchForm = searchForm;
    this.midlet = midlet;
  }

  public void run() {
    // Polls every 100 ms until the form clears this flag.
    searchForm.searching = true;
    while (searchForm.searching) {
      try {
        // sleep is static, so it pauses this thread whatever reference it is called through.
        searchForm.searchThread.sleep(100);
      } catch (Exception e) {
      }
    }
    // Searches only with a non-empty query and when Menu was not chosen. Result flags are reset
    // before the item list opens.
    if (midlet.searchBuffer.length() > 0 && !searchForm.menuSelected) {
      WalletMidlet.listType = DataItem.TYPE_PINS;
      WalletMidlet.showSearchResults = true;
      WalletMidlet.showFavourites = false;
      // show the item list
      midlet.showScreen(3);
    } else {
      midlet.showScreen(WalletMidlet.SCREEN_HOME);
    }
  }
}

package fr.eldelin.games.drcheckers.load;

import java.io.File;

/** Combines the result code with an optional array of files currently on storage. */
final class ScanResult {
  /**
   * files is null for every status except SUCCESS.
   */
  ScanResult(int status, File[] files) {
    this.status = status;
    this.files = files;
  }
  final int status;
  final File[] files;
}

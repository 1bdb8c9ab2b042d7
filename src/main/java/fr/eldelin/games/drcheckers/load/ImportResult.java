/*
 * Pairs a TaskResult status with the importer's result, which ImportPdnTask sets only for SUCCESS.
 */
package fr.eldelin.games.drcheckers.load;

import fr.eldelin.games.pgn.load.GameImporter;

final class ImportResult {
  ImportResult(int status, GameImporter.ImportResult result) {
    this.status = status;
    this.result = result;
  }
  final int status;
  final GameImporter.ImportResult result;
}

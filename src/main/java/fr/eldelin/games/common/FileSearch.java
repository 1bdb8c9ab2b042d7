/*
 * Collects files ending in "pdn" or "PDN" under a root directory, at most two directory levels
 * below it. search starts collect with a depth of 2. collect lists the matching files in one
 * directory and then recurses into each subdirectory with the depth reduced by one. It reports one
 * progress step for each directory it visits.
 */
package fr.eldelin.games.common;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;

public final class FileSearch {

  public static final class DirectoryFilter implements FileFilter {

    public final boolean accept(final File pathname) {
      return pathname.isDirectory();
    }

  }

  public static final class ExtensionFilter implements FileFilter {

    private final String[] extensions;

    public ExtensionFilter(final String... extensions) {
      this.extensions = extensions;
    }

    public final boolean accept(final File pathname) {
      if (pathname.isFile()) {
        for (final String extension : extensions) {
          // This is a plain suffix test on the whole path, so no dot is required before the
          // extension.
          if (pathname.getPath().endsWith(extension)) {
            return true;
          }
        }
      }
      return false;
    }

  }

  static final ExtensionFilter PDN_FILTER = new FileSearch.ExtensionFilter("pdn", "PDN");
  static final DirectoryFilter DIRECTORY_FILTER = new FileSearch.DirectoryFilter();

  private static Collection<File> collect(final File root,
          final FileFilter fileFilter, final ProgressListener<Integer> listener,
          final int i)
          throws InterruptedException {
    final Collection<File> c;
    final File[] files;
    listener.onStep();
    c = new LinkedList<File>();
    // listFiles returns null when root is not a readable directory, so that case adds nothing
    // instead of failing.
    files = root.listFiles(fileFilter);
    if (files != null) {
      c.addAll(Arrays.asList(files));
    }
    // At depth 0 no subdirectories are opened: starting from 2, the result holds the files of
    // root, its children and its grandchildren, each directory's own files before those of its
    // subdirectories.
    if (i > 0) {
      final File[] subdirs = root.listFiles(FileSearch.DIRECTORY_FILTER);
      if (subdirs != null) {
        for (final File file : subdirs) {
          c.addAll(FileSearch.collect(file, fileFilter, listener, i - 1));
        }
      }
    }
    return c;
  }

  public static File[] search(final File root,
          final ProgressListener<Integer> listener)
          throws InterruptedException {
    final Collection<File> files;
    files = collect(root, PDN_FILTER, listener, 2);
    return files.toArray(new File[0]);
  }

}

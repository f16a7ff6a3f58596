/*
 * Runnable that hands its stored list of files to FileOperations.deleteFiles when run, so the
 * deletion happens on whichever thread executes it.
 */
package MelvaVo;

import FileUtilities.FileOperations;

import java.util.List;

class DeleteFilesTask implements Runnable {
    final SearchResultLoader owner;
    final List files;

    DeleteFilesTask(SearchResultLoader owner, List files) {
        super();
        this.owner = owner;
        this.files = files;
    }

    @Override
    public void run() {
        FileOperations.deleteFiles(files);
    }
}

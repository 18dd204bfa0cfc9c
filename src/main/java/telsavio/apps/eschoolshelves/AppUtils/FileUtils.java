/*
 * Manages per-book cache folders under the app's external files dir: Images and Thumbs subfolders,
 * plus "-delete" siblings used while removing them. The create methods make a folder when it is
 * absent and return its absolute path whether or not mkdirs succeeded. Lookups build image_ or
 * thumb_ names from the page number and lastUpdate and return a file Uri only when the file
 * exists. Deleting a folder renames it to its "-delete" sibling and then removes that sibling
 * recursively. deleteFilesIfExist clears an Images "-delete" folder left behind.
 */
package telsavio.apps.eschoolshelves.AppUtils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Every path sits in a hidden folder "." + eBookCode under the app's external files dir.
 * External storage must be available, because getExternalFilesDir(null) is dereferenced without a
 * check.
 */
public class FileUtils {

    /**
     * Returns the book's root folder path; the result of mkdirs is ignored, so the path may name a
     * folder that could not be created.
     */
    public static String createEbookFolder(Context ctx, String eBookCode){
        String mainPath = ctx.getExternalFilesDir(null).getAbsolutePath() + "/" + "." + eBookCode;

        File ebookFolder = new File(mainPath);
        if (!ebookFolder.exists()) {
            ebookFolder.mkdirs();

        }
        return ebookFolder.getAbsolutePath();
    }

    public static String createEbookImagesFolder(Context ctx, String eBookCode){
        String mainPath = ctx.getExternalFilesDir(null).getAbsolutePath() + "/" + "." + eBookCode + "/" + CONSTANTS.IMAGES_FOLDER_NAME;

        File imagesFolder = new File(mainPath);
        if (!imagesFolder.exists()) {
            imagesFolder.mkdirs();

        }
        return imagesFolder.getAbsolutePath();
    }

    public static String createEbookThumbsFolder(Context ctx, String eBookCode){
        String mainPath = ctx.getExternalFilesDir(null).getAbsolutePath() + "/" + "." + eBookCode + "/" + CONSTANTS.THUMBS_FOLDER_NAME;

        File thumbsFolder = new File(mainPath);
        if (!thumbsFolder.exists()) {
            thumbsFolder.mkdirs();

        }
        return thumbsFolder.getAbsolutePath();
    }

    /**
     * Same path as the Images folder with "-delete" appended; it is created here too, so the
     * rename that follows targets an existing empty directory.
     */
    public static String createToBeDeletedEbookImagesFolder(Context ctx, String eBookCode){
        String mainPath = ctx.getExternalFilesDir(null).getAbsolutePath() + "/" + "." + eBookCode + "/" + CONSTANTS.IMAGES_FOLDER_NAME+ "-delete";

        File imagesFolder = new File(mainPath);
        if (!imagesFolder.exists()) {
            imagesFolder.mkdirs();

        }
        return imagesFolder.getAbsolutePath();
    }

    public static String createToBeDeletedEbookThumbsFolder(Context ctx, String eBookCode){
        String mainPath = ctx.getExternalFilesDir(null).getAbsolutePath() + "/" + "." + eBookCode + "/" + CONSTANTS.THUMBS_FOLDER_NAME + "-delete";

        File thumbsFolder = new File(mainPath);
        if (!thumbsFolder.exists()) {
            thumbsFolder.mkdirs();

        }
        return thumbsFolder.getAbsolutePath();
    }

    /**
     * Returns a file Uri only when image_<page>_<lastUpdate>.png exists, otherwise null. For
     * example, page 3 and lastUpdate 42 give image_3_42.png.
     */
    public static Uri getFileUriIfExists(Context ctx, String eBookCode, int pageNum, long lastUpdate){
        Uri imageFileUri = null;
        String imagePath = ctx.getExternalFilesDir(null).getAbsolutePath() + "/" + "." + eBookCode + "/" + CONSTANTS.IMAGES_FOLDER_NAME + "/" + CONSTANTS.IMAGE_FILE_STARTING_NAME + pageNum + "_" + lastUpdate + ".png";
        File imageFile = new File(imagePath);
        if(imageFile.exists()){
            imageFileUri = Uri.fromFile(imageFile);
        }
        return imageFileUri;
    }

    /**
     * Because lastUpdate is part of the name, a new lastUpdate value points to a new file, and
     * thumbnails cached under an older value are not found. For example, page 3 and lastUpdate 42
     * give thumb_3_42.png.
     */
    public static Uri getThumbFileUriIfExists(Context ctx, String eBookCode, int pageNum, long lastUpdate){
        Uri thumbFileUri = null;
        String thumbPath = ctx.getExternalFilesDir(null).getAbsolutePath() + "/" + "." + eBookCode + "/" + CONSTANTS.THUMBS_FOLDER_NAME + "/" + CONSTANTS.THUMBS_FILE_STARTING_NAME + pageNum + "_" + lastUpdate + ".png";
        File thumbFile = new File(thumbPath);
        if(thumbFile.exists()){
            thumbFileUri = Uri.fromFile(thumbFile);
        }
        return thumbFileUri;
    }

    /**
     * The outcome is only printed and not returned, so callers cannot tell whether the move took
     * place.
     */
    public static void renameEBookDirectory(File from, File to) {
        if (from.renameTo(to)) {
            System.out.println("Directory renamed successfully");
        } else {
            System.out.println("Failed to rename directory");
        }
    }

    /**
     * Removes the book's whole Images folder, not a single file. Both folders are created first.
     * The -delete folder is deleted recursively whether or not the rename worked, so Images is
     * emptied only when the rename succeeds.
     */
    public static void deleteFileIfExists(Context ctx, String eBookCode){
        File imagesFolder = new File(createEbookImagesFolder(ctx, eBookCode));
        File toBeDeletedFolder = new File(createToBeDeletedEbookImagesFolder(ctx, eBookCode));
        renameEBookDirectory(imagesFolder,toBeDeletedFolder);
        deleteRecursive(toBeDeletedFolder);
    }

    /**
     * Same rename-then-delete sequence as deleteFileIfExists, applied to the Thumbs folder.
     */
    public static void deleteThumbFileIfExists(Context ctx, String eBookCode){
        File thumbsFolder = new File(createEbookThumbsFolder(ctx, eBookCode));
        File toBeDeletedFolder = new File(createToBeDeletedEbookThumbsFolder(ctx, eBookCode));
        renameEBookDirectory(thumbsFolder,toBeDeletedFolder);
        deleteRecursive(toBeDeletedFolder);
    }

    /**
     * Children are deleted before their directory because File.delete does not remove a non-empty
     * directory; each delete result is ignored.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
        {
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        }

        fileOrDirectory.delete();
    }

    /**
     * Builds the path without creating anything; null means no leftover Images "-delete" folder
     * exists.
     */
    public static String checkIfDeletedFolderExists(Context ctx, String eBookCode){
        String path = ctx.getExternalFilesDir(null).getAbsolutePath() + "/" + "." + eBookCode + "/" + CONSTANTS.IMAGES_FOLDER_NAME + "-delete";
        File deletedFolder = new File(path);

        if (deletedFolder.exists()) {
            return path;
        } else {
            return null;
        }
    }

    /**
     * Checks only the Images "-delete" folder, so a leftover Thumbs "-delete" folder is left in
     * place.
     */
    public static void deleteFilesIfExist(Context ctx, String eBookCode){
        if(checkIfDeletedFolderExists(ctx, eBookCode) != null){
            File deletedFolder = new File(createToBeDeletedEbookImagesFolder(ctx, eBookCode));
            deleteRecursive(deletedFolder);
        }
    }

}

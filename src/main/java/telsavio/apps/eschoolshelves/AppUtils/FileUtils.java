package telsavio.apps.eschoolshelves.AppUtils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Every path sits in a hidden folder "." + imagesFolderName under the app's external files dir.
 * External storage must be available, because getExternalFilesDir(null) is dereferenced without a
 * check.
 */
public class FileUtils {

    /**
     * Creates the folder if it is missing. The absolute path is returned whether or not mkdirs
     * succeeded.
     */
    public static String createEbookFolder(Context ctx, String imagesFolderName){
        String mainPath = ctx.getExternalFilesDir(null).getAbsolutePath() + "/" + "." + imagesFolderName;

        File ebookFolder = new File(mainPath);
        if (!ebookFolder.exists()) {
            boolean dirsCreated = ebookFolder.mkdirs();

        }
        String mainPath1 = ebookFolder.getAbsolutePath();
        return mainPath1;
    }

    public static String createEbookImagesFolder(Context ctx, String imagesFolderName){
        String mainPath = ctx.getExternalFilesDir(null).getAbsolutePath() + "/" + "." + imagesFolderName + "/" + CONSTANTS.IMAGES_FOLDER_NAME;

        File imagesFolder = new File(mainPath);
        if (!imagesFolder.exists()) {
            boolean dirsCreated = imagesFolder.mkdirs();

        }
        String mainPath1 = imagesFolder.getAbsolutePath();
        return mainPath1;
    }

    public static String createEbookThumbsFolder(Context ctx, String imagesFolderName){
        String mainPath = ctx.getExternalFilesDir(null).getAbsolutePath() + "/" + "." + imagesFolderName + "/" + CONSTANTS.THUMBS_FOLDER_NAME;

        File imagesFolder = new File(mainPath);
        if (!imagesFolder.exists()) {
            boolean dirsCreated = imagesFolder.mkdirs();

        }
        String mainPath1 = imagesFolder.getAbsolutePath();
        return mainPath1;
    }

    /**
     * The "-delete" sibling, e.g. ".<name>/Images-delete", is where the Images folder is moved
     * before deletion.
     */
    public static String createToBeDeletedEbookImagesFolder(Context ctx, String imagesFolderName){
        String mainPath = ctx.getExternalFilesDir(null).getAbsolutePath() + "/" + "." + imagesFolderName + "/" + CONSTANTS.IMAGES_FOLDER_NAME+ "-delete";

        File imagesFolder = new File(mainPath);
        if (!imagesFolder.exists()) {
            boolean dirsCreated = imagesFolder.mkdirs();

        }
        String mainPath1 = imagesFolder.getAbsolutePath();
        return mainPath1;
    }

    public static String createToBeDeletedEbookThumbsFolder(Context ctx, String imagesFolderName){
        String mainPath = ctx.getExternalFilesDir(null).getAbsolutePath() + "/" + "." + imagesFolderName + "/" + CONSTANTS.THUMBS_FOLDER_NAME + "-delete";

        File imagesFolder = new File(mainPath);
        if (!imagesFolder.exists()) {
            boolean dirsCreated = imagesFolder.mkdirs();

        }
        String mainPath1 = imagesFolder.getAbsolutePath();
        return mainPath1;
    }

    /**
     * Returns a file Uri only when image_<page>_<id>.png exists, otherwise null. For example, page
     * 3 and id 42 give image_3_42.png.
     */
    public static Uri getFileUriIfExists(Context ctx, String imagesFolderName, int pageNum, long imageId){
        Uri imageFileUri = null;
        String imagePath = ctx.getExternalFilesDir(null).getAbsolutePath() + "/" + "." + imagesFolderName + "/" + CONSTANTS.IMAGES_FOLDER_NAME + "/" + CONSTANTS.IMAGE_FILE_STARTING_NAME + pageNum + "_" + imageId + ".png";
        File imageFile = new File(imagePath);
        if(imageFile.exists()){
            imageFileUri = Uri.fromFile(imageFile);
        }
        return imageFileUri;
    }

    /**
     * Same rule as getFileUriIfExists, with the Thumbs folder and the "thumb_" prefix.
     */
    public static Uri getThumbFileUriIfExists(Context ctx, String imagesFolderName, int pageNum, long imageId){
        Uri imageFileUri = null;
        String imagePath = ctx.getExternalFilesDir(null).getAbsolutePath() + "/" + "." + imagesFolderName + "/" + CONSTANTS.THUMBS_FOLDER_NAME + "/" + CONSTANTS.THUMBS_FILE_STARTING_NAME + pageNum + "_" + imageId + ".png";
        File imageFile = new File(imagePath);
        if(imageFile.exists()){
            imageFileUri = Uri.fromFile(imageFile);
        }
        return imageFileUri;
    }

    /**
     * The result is only printed. Callers continue whether or not the rename worked.
     */
    public static void renameEBookDirectory(File from, File to) {
        if (from.renameTo(to)) {
            System.out.println("Directory renamed successfully");
        } else {
            System.out.println("Failed to rename directory");
        }
    }

    /**
     * Both helper calls create their folders before the rename. The -delete folder is then removed
     * recursively whatever the rename returned.
     */
    public static void deleteFileIfExists(Context ctx, String imagesFolderName){
        File photo = new File(createEbookImagesFolder(ctx, imagesFolderName));
        File newnamephoto = new File(createToBeDeletedEbookImagesFolder(ctx, imagesFolderName));
        renameEBookDirectory(photo,newnamephoto);
        deleteRecursive(newnamephoto);
    }

    public static void deleteThumbFileIfExists(Context ctx, String imagesFolderName){
        File photo = new File(createEbookThumbsFolder(ctx, imagesFolderName));
        File newnamephoto = new File(createToBeDeletedEbookThumbsFolder(ctx, imagesFolderName));
        renameEBookDirectory(photo,newnamephoto);
        deleteRecursive(newnamephoto);
    }

    /**
     * Children go first because File.delete removes only empty directories. Any failed delete is
     * ignored.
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
     * Only checks existence and creates nothing. Returns the Images-delete path, or null when it
     * is absent.
     */
    public static String checkIfDeletedFolderExists(Context ctx, String imagesFolderName){
        String path;
        path = ctx.getExternalFilesDir(null).getAbsolutePath() + "/" + "." + imagesFolderName + "/" + CONSTANTS.IMAGES_FOLDER_NAME + "-delete";
        File deletedFolder = new File(path);

        if (deletedFolder.exists()) {
            return path;
        } else {
            return null;
        }
    }

    /**
     * The check runs first so the Images-delete folder is not created only to be deleted again.
     */
    public static void deleteFilesIfExist(Context ctx, String imagesFolderName){
        if(checkIfDeletedFolderExists(ctx, imagesFolderName) != null){
            File deletedFolder = new File(createToBeDeletedEbookImagesFolder(ctx, imagesFolderName));
            deleteRecursive(deletedFolder);
        }
    }

}

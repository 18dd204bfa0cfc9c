/*
 * Fixed values shared by the app: full web-service endpoint URLs, keys for intent extras and
 * shared data, the request timeout, and the folder and file-name parts that FileUtils joins into
 * the paths of cached page images.
 */
package telsavio.apps.eschoolshelves.AppUtils;

public class CONSTANTS {
    public static final String GET_EBOOK_CONFIG_SERVICE = "https://www.bookhost.example/library/webservice/app/ebooks/getEBookConfig";
    public static final String SAVE_EBOOK_ANNOTATION_SERVICE = "https://www.bookhost.example/library/webservice/app/ebooks/saveEBookUserAnnotations";
    public static final String GET_APPLICATION_DOMAIN_SERVICE = "https://www.bookhost.example/library/webservice/app/metadata/getApplicationDomainsV2";
    /**
     * Starting value of WebServicesHandleClass.DYNAMIC_DOMAIN_URL, which keeps it until a domain
     * response brings a non-empty libraryServicesDomain.
     */
    public static final String MAIN_ADDRESS = "https://www.bookhost.example/";
    public static final String OP_SYS_NAME = "android";
    public static final String SHARED_BOOK_KEY = "SHARED_BOOK_KEY";
    public static final String SHARED_EBOOK_KEY = "SHARED_EBOOK_KEY";
    public static final String GALLERY_VIEWER_KEY = "GALLERY_VIEWER_KEY";
    public static final String AUDIO_PLAYER_KEY = "AUDIO_PLAYER_KEY";
    public static final String IS_BOOK_EXPIRED = "IS_BOOK_EXPIRED";
    public static final String EBOOK_CODE = "EBOOK_CODE";
    public static final String IS_BOOK_ACCESSIBLE = "IS_BOOK_ACCESSIBLE";
    /**
     * Boolean extra of the launching intent, beside the shared book: whether it opens as a demo.
     */
    public static final String EBOOK_DEMO_KEY = "EBOOK_DEMO_KEY";
    /**
     * Milliseconds, the unit android-query timeouts use, so 30000 is thirty seconds; it serves as
     * the library-wide default and as the timeout of each service callback.
     */
    public static final int SHORT_WEBSERVICE_TIMEOUT = 30000;
    public static final int APP_ID_NUM = 2;
    public static final String CHECK_FOR_UPGRADE_SERVICE = "https://www.bookhost.example/library/webservice/app/user/checkUpgrade";
    public static final String GALLERY_VIDEO_VIEWER_KEY = "GALLERY_VIDEO_VIEWER_KEY";
    /**
     * Joined with THUMBS_FOLDER_NAME and the two prefixes below into paths such as
     * .<eBookCode>/Images/image_5_7.png and .<eBookCode>/Thumbs/thumb_5_7.png for page 5 and
     * lastUpdate 7.
     */
    public static final String IMAGES_FOLDER_NAME = "Images";
    public static final String THUMBS_FOLDER_NAME = "Thumbs";
    public static final String IMAGE_FILE_STARTING_NAME = "image_";
    public static final String THUMBS_FILE_STARTING_NAME = "thumb_";

}

/*
 * Constant field-name lists for each profile section. Albums, events, friends and groups hold only
 * data; feed, photos and posts add paging; userFields lists personal attributes such as name,
 * email, birthday and work.
 */
package app.core;

public class ProfileFields {
    public static final String[] albumFields = new String[]{"data"};
    public static final String[] eventsFields = new String[]{"data"};
    public static final String[] feedFields = new String[]{"data", "paging"};
    public static final String[] friendsFields = new String[]{"data"};
    public static final String[] groupsFields = new String[]{"data"};
    public static final String[] photosFields = new String[]{"data", "paging"};
    public static final String[] postsFields = new String[]{"data", "paging"};
    public static final String[] userFields = new String[]{"name", "first_name", "middle_name", "last_name", "email", "locale", "languages", "birthday", "education", "hometown", "location", "quotes", "work", "religion", "website", "bio", "books"};
}

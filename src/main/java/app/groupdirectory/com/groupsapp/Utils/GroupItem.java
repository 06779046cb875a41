/*
 * A plain mutable holder with one getter and setter per field, used both for groups and for
 * categories: GroupAdapter shows name, category and language, while CategoryAdapter shows name and
 * count.
 */
package app.groupdirectory.com.groupsapp.Utils;

/**
 * One group of the directory, or one category (its name with the number of its groups).
 */
public class GroupItem {

    private String name;
    private String category;
    private String language;
    private String link;
    /**
     * Held as text, so it is shown exactly as given with no number formatting; like every field
     * here it stays null until set.
     */
    private String count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}

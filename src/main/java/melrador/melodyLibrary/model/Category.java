/*
 * Plain holder of a category's id and name as read from the Category table.
 */
package melrador.melodyLibrary.model;

public class Category {
    public int id;
    public String name;
}

/*
 * Lists the three user roles: student, parent and teacher.
 */
package telsavio.apps.eschoolshelves.EnumsPackage;

public enum UserTypes {
    student,
    parent,
    teacher
}

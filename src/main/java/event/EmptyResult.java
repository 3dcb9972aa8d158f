/*
 * Declares no fields or methods, so an instance carries no data beyond its type.
 */
package event;

public class EmptyResult {
}

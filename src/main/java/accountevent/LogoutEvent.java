package accountevent;

/**
 * Posted by the own platform after a logout. It has no fields, so only its type tells it apart.
 */
public class LogoutEvent {

}

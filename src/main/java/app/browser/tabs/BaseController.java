package app.browser.tabs;

/**
 * Base type of the browser's controllers.
 */
public abstract class BaseController {
}

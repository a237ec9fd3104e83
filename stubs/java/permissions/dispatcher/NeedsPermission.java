// Stand-in for PermissionsDispatcher (not served here): the annotation that marks a method
// needing permissions. The app's *PermissionsDispatcher classes are already generated.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface NeedsPermission {
    String[] value();
}

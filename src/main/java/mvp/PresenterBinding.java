package mvp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the presenter class of an MVP activity or fragment. The screen creates one instance of it
 * when it is created and attaches itself to it as the view.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PresenterBinding {
    /**
     * The class needs a no-argument constructor, as BasePresenter.createFor builds it by
     * reflection.
     */
    Class<? extends BasePresenter> value();
}

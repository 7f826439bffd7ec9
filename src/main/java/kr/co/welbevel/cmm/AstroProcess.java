/*
 * Starts work whose result is later delivered to the given callback.
 */
package kr.co.welbevel.cmm;

public interface AstroProcess {

    public void process(AstroCallback loginCallback);

}

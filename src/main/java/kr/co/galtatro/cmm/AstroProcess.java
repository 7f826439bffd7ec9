/*
 * A unit of work that reports completion through the supplied AstroCallback.
 */
package kr.co.galtatro.cmm;

public interface AstroProcess {
    public void process(AstroCallback callback);
}

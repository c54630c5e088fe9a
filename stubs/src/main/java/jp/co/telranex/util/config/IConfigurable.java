package jp.co.telranex.util.config;

/**
 * Stand-in for the maker's utility library: marks a configurable part.
 */
public interface IConfigurable {
}

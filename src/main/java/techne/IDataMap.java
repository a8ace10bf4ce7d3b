package techne;

/**
 * Marks a map of named values, such as DataMap and Entidade.
 */
public interface IDataMap {
}

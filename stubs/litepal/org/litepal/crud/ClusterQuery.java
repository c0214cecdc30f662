// Stands in for LitePal's ClusterQuery: the select/where query built by DataSupport.select and DataSupport.where.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {
    private String[] columns;
    private String[] conditions;

    public ClusterQuery select(String... columns) {
        this.columns = columns;
        return this;
    }

    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        // Fields holding other models are read one level deep, while LitePal's find without the
        // eager flag leaves them unset.
        return DataSupport.query(modelClass, columns, DataSupport.clause(conditions), DataSupport.args(conditions), 1);
    }
}

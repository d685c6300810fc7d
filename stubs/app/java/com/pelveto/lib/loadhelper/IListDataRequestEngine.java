// Stand-in for the outside UI library com.pelveto (no registry here serves it): only the members this module calls.
package com.pelveto.lib.loadhelper;

/** Fetches one page of list data; the result goes back to LoadDataHelper. */
public interface IListDataRequestEngine {
    void requestData(int page, int pageSize);
}

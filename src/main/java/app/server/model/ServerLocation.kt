/*
 * A serializable server choice where the default name AUTO marks automatic selection, and
 * getServiceName shows "code - city" only for other names.
 */
package app.server.model

import java.io.Serializable

class ServerLocation(name: String = AUTO,
                     city: String = "",
                     code:String = CODE,
                     choice:Boolean = false,) : Serializable{

    var name:String
    var city: String
    var code: String
    var isChoice: Boolean
    init {
        this.name = name
        this.city = city
        this.code = code
        this.isChoice = choice
    }

    fun getServiceName(): String {
        if(name != AUTO){
            // For example, code "DE" and city "Berlin" give "DE - Berlin".
            return "$code - $city"
        }
        return AUTO
    }

    companion object{

        const val AUTO = "Auto Connect"
        const val CODE = ""
    }
}
